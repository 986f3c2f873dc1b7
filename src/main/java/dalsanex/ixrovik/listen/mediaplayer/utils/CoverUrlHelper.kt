package dalsanex.ixrovik.listen.mediaplayer.utils

import android.graphics.Color
import dalsanex.ixrovik.listen.book.data.DetailRankInfo
import dalsanex.ixrovik.listen.book.data.ResourceDetail
import dalsanex.ixrovik.listen.mediaplayer.PlayingChapterHolder
import dalsanex.ixrovik.social.share.model.ClientExtra
import router.ActionRouter

/**
 * Opens the target of a tag or cover link; and the parts of the older player page's share, read
 * from the resource's detail and the playing chapter ([MediaShareHelper] holds the rules).
 */
object CoverUrlHelper {

    /** The page's palette: its background and accent colours, as the share card takes them. */
    @Volatile
    private var palette: Pair<Int, Int> = Pair(Color.BLACK, Color.WHITE)

    @JvmStatic
    fun openUrl(url: String?) {
        if (url.isNullOrBlank()) return
        ActionRouter.getInstance().build(url).navigation()
    }

    /** The rankings worth showing on the cover: those with a text. */
    @JvmStatic
    fun validRankings(list: List<DetailRankInfo>?): List<DetailRankInfo> =
        list.orEmpty().filter { !it.rankingInfo.isNullOrBlank() }

    @JvmStatic
    fun getRankText(info: DetailRankInfo): String = info.rankingInfo.orEmpty()

    @JvmStatic
    fun getRankId(info: DetailRankInfo): Long = info.rankId

    /** A tap on a ranking opens its list. */
    @JvmStatic
    fun openRankTarget(target: String?) = openUrl(target)

    @JvmStatic
    fun getCoverUrl(detail: ResourceDetail?): String? = detail?.cover

    /** The playing chapter's id in the share link (a program's chapter id, a book's section). */
    @JvmStatic
    fun getChapterId(parentType: Int): Long = MediaShareHelper.getShareSectionId(parentType)

    /** The chapter the opened page starts at (a book's section, none for a program). */
    @JvmStatic
    fun getChapterIndex(chapterId: Long, parentType: Int): Long = MediaShareHelper.getTargetSourceId(chapterId, parentType)

    @JvmStatic
    fun getShareType(parentType: Int): Int = MediaShareHelper.getShareProgramType(parentType)

    @JvmStatic
    fun getChapterName(parentType: Int): String? = PlayingChapterHolder.getCurrentChapter()?.chapterName

    /** The chapter part of the mini program's path. */
    @JvmStatic
    fun getChapterTitle(chapterIndex: Long, chapterId: Long, parentType: Int): String =
        MediaShareHelper.getIntentSectionParam(chapterIndex, chapterId, parentType)

    @JvmStatic
    fun getParentId(detail: ResourceDetail?): Long = MediaShareHelper.getEntityId(detail)

    @JvmStatic
    fun getParentName(parentType: Int, detail: ResourceDetail?): String? =
        detail?.name ?: PlayingChapterHolder.getCurrentChapter()?.parentName

    /** The share's extra as [MediaShareHelper.buildShareExtra] builds it (the lyric card's names), with [coverUrl]. */
    @JvmStatic
    fun createClientExtra(coverUrl: String?, parentType: Int, detail: ResourceDetail?): ClientExtra =
        MediaShareHelper.buildShareExtra(detail?.name.orEmpty(), parentType, detail).apply { cover = coverUrl }

    @JvmStatic
    fun getPalette(): Pair<Int, Int> = palette

    @JvmStatic
    fun setPalette(colors: Pair<Int, Int>) {
        palette = colors
    }

    /** The chapter [item] plays, null when it plays no chapter. */
    @JvmStatic
    fun toResourceChapterItem(item: dalsanex.ixrovik.mediaplayer.base.MusicItem<*>?): dalsanex.ixrovik.listen.book.data.ResourceChapterItem? =
        item?.data as? dalsanex.ixrovik.listen.book.data.ResourceChapterItem
}
