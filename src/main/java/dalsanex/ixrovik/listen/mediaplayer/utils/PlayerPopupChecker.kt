package dalsanex.ixrovik.listen.mediaplayer.utils

import dalsanex.ixrovik.listen.mediaplayer.PlayingChapterHolder
import r2.ServerTime

/**
 * Which popups the player page may show. The page shows "player page data" when it shows the
 * resource that is playing; the common popups need that and no SVIP playback (an SVIP member
 * listening there gets no popups nor hover balls).
 */
object PlayerPopupChecker {

    /** Whether the page of [parentId] ([parentType] 2 a program, else a book) shows the playing resource. */
    @JvmStatic
    fun isPlayerPageData(parentId: Long, parentType: Int): Boolean {
        val chapter = PlayingChapterHolder.getCurrentChapter() ?: return false
        return chapter.parentId == parentId && (chapter.parentType == 2) == (parentType == 2)
    }

    @JvmStatic
    fun isSvipPlaying(isPlayerPageData: Boolean): Boolean = isPlayerPageData && ServerTime.isSvip()

    @JvmStatic
    fun canShowCommonPopup(isPlayerPageData: Boolean): Boolean = isPlayerPageData && !isSvipPlaying(true)

    @JvmStatic
    fun canShowSvipReceivePopup(isPlayerPageData: Boolean): Boolean = isPlayerPageData
}
