package dalsanex.ixrovik.listen.mediaplayer

import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.mediaplayer.PlayerManager

/** The chapter that the audio player holds now (playing or paused), or null. */
object PlayingChapterHolder {

    @JvmStatic
    fun getPlayingChapter(): ResourceChapterItem? =
        PlayerManager.getInstance().controller?.currentMusicItem?.data as? ResourceChapterItem

    @JvmStatic
    fun getCurrentChapter(): ResourceChapterItem? = getPlayingChapter()

    @JvmStatic
    fun getCurrentChapterItem(): ResourceChapterItem? = getPlayingChapter()
}
