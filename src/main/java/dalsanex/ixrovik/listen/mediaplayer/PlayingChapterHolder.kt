package dalsanex.ixrovik.listen.mediaplayer

import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.mediaplayer.PlayerManager
import dalsanex.ixrovik.mediaplayer.base.MusicItem

/**
 * What the playback service is playing now: its queue item, and the chapter that item stands for. Both are
 * null while the service is not connected or nothing is queued; the chapter also when the item is no chapter.
 */
object PlayingChapterHolder {

    @JvmStatic
    fun getPlayingMusicItem(): MusicItem<*>? = PlayerManager.getInstance().controller?.currentMusicItem

    @JvmStatic
    fun getCurrentMusicItem(): MusicItem<*>? = getPlayingMusicItem()

    @JvmStatic
    fun playingItem(): MusicItem<*>? = getPlayingMusicItem()

    @JvmStatic
    fun getPlayingChapter(): ResourceChapterItem? = getPlayingMusicItem()?.data as? ResourceChapterItem

    @JvmStatic
    fun playingChapter(): ResourceChapterItem? = getPlayingChapter()

    @JvmStatic
    fun getCurrentChapter(): ResourceChapterItem? = getPlayingChapter()

    @JvmStatic
    fun getCurrentChapterItem(): ResourceChapterItem? = getPlayingChapter()

    @JvmStatic
    fun currentChapter(): ResourceChapterItem? = getPlayingChapter()

    @JvmStatic
    fun getChapter(): ResourceChapterItem? = getPlayingChapter()

    @JvmStatic
    fun current(): ResourceChapterItem? = getPlayingChapter()

    @JvmStatic
    fun getCurrent(): ResourceChapterItem? = getPlayingChapter()

    @JvmStatic
    fun getPlayingData(): ResourceChapterItem? = getPlayingChapter()

    @JvmStatic
    fun getCurrentPlayItem(): ResourceChapterItem? = getPlayingChapter()
}
