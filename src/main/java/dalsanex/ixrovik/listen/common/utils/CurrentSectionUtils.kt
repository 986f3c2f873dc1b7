package dalsanex.ixrovik.listen.common.utils

import dalsanex.ixrovik.listen.mediaplayer.PlayingChapterHolder

/** The section (chapter) the player is on. */
object CurrentSectionUtils {
    /** The id of the chapter playing now, or [defaultId] when none plays. */
    @JvmStatic
    fun getCurrentSectionId(defaultId: Long): Long = PlayingChapterHolder.getPlayingChapter()?.chapterId ?: defaultId
}
