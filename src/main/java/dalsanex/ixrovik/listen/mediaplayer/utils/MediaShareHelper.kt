package dalsanex.ixrovik.listen.mediaplayer.utils

import dalsanex.ixrovik.listen.book.data.ResourceDetail
import dalsanex.ixrovik.listen.mediaplayer.PlayingChapterHolder
import dalsanex.ixrovik.mediaplayer.PlayerManager
import dalsanex.ixrovik.mediaplayer.core.PlayerController
import dalsanex.ixrovik.social.share.model.ClientExtra

/**
 * The parts of a player page's share: its text, the ids and types the share link carries (a
 * program, publish type 2, by chapter id; a book by chapter section), its image and the player's
 * position for a moment share.
 */
object MediaShareHelper {

    @JvmStatic
    fun getShareText(detail: ResourceDetail): String =
        if (detail.desc.isNullOrEmpty()) detail.name ?: "" else "${detail.name ?: ""} ${detail.desc}"

    /** The playing chapter's id in the link: a program's chapter id, a book's section. */
    @JvmStatic
    fun getShareSectionId(parentType: Int): Long {
        val chapter = PlayingChapterHolder.getCurrentChapter() ?: return 0L
        return if (parentType == 2) chapter.chapterId else chapter.chapterSection.toLong()
    }

    /** The chapter id the opened page starts at: the section for a book, else none. */
    @JvmStatic
    fun getTargetSourceId(sectionId: Long, parentType: Int): Long = if (parentType == 2) 0L else sectionId

    @JvmStatic
    fun getShareProgramType(parentType: Int): Int = if (parentType == 2) 1 else 0

    @JvmStatic
    fun getShareImage(parentType: Int, detail: ResourceDetail?): String? =
        PlayingChapterHolder.getCurrentChapter()?.cover?.takeIf { parentType == 2 && it.isNotEmpty() } ?: detail?.cover

    @JvmStatic
    fun getEntityId(detail: ResourceDetail?): Long = detail?.id ?: 0L

    @JvmStatic
    fun getIntentType(parentType: Int): Int = if (parentType == 2) 2 else 0

    /** The chapter part of the mini program's path. */
    @JvmStatic
    fun getIntentSectionParam(targetUrlSourceId: Long, shareUrlSectionId: Long, parentType: Int): String =
        if (parentType == 2) "&sonId=$shareUrlSectionId" else "&section=$targetUrlSourceId"

    /** The share's extra: its title and type, and the resource's and playing chapter's names for the lyric card. */
    @JvmStatic
    fun buildShareExtra(shareText: String, parentType: Int, detail: ResourceDetail?): ClientExtra =
        ClientExtra(detail?.name ?: shareText, if (parentType == 2) 2 else 0).entityName(detail?.name)
            .apply { voiceName = PlayingChapterHolder.getCurrentChapter()?.chapterName }

    /** The service's controller and its position now (0 without a controller). */
    @JvmStatic
    fun getPlayerAndPosition(): Pair<PlayerController?, Long> {
        val controller = PlayerManager.getInstance().getController()
        return Pair(controller, controller?.getCurrentPosition() ?: 0L)
    }

    /** A moment (a share at the play position) needs a chapter that is playing or paused. */
    @JvmStatic
    fun canShareMoment(controller: PlayerController?): Boolean =
        controller != null && controller.getCurrentMusicItem() != null && (controller.isPlaying() || controller.isPaused())
}
