package dalsanex.ixrovik.listen.common.utils

import dalsanex.ixrovik.listen.mediaplayer.PlayingChapterHolder

/** The speed the player's controls show: the one saved for the playing book or programme (see [ListenSpeedUtil]). */
object PlaySpeedUtils {

    @JvmStatic
    fun getPlaySpeed(): Float {
        val chapter = PlayingChapterHolder.getPlayingChapter()
        return ListenSpeedUtil.getSpeed(chapter?.parentType, chapter?.parentId)
    }
}
