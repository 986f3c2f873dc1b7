package dalsanex.ixrovik.listen.mediaplayer

import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.mediaplayer.base.MusicItem

/**
 * The ids a play-time report gives an item: its content (the chapter, "parentId_chapterId") and
 * the page it belongs to ("b0" the player for a chapter); null for an item that is no chapter.
 */
object PlayTimeStatisticsImpl {
    @JvmStatic
    fun getItemContentId(item: MusicItem<*>): String? {
        val chapter = item.data as? ResourceChapterItem ?: return null
        return "${chapter.parentId}_${chapter.chapterId}"
    }

    @JvmStatic
    fun getItemPageId(item: MusicItem<*>): String? = if (item.data is ResourceChapterItem) "b0" else null
}
