package dalsanex.ixrovik.shortvideo2.player.controller

/**
 * A video player's controller over its play queue of T: which item plays, moving through the
 * queue, paging it, and preloading what comes next.
 */
interface PlayerController2<T> {
    /** The item in play, as getCurrentItem gives it. */
    val playItem: T?

    /** Its place in the queue, as getCurrentIndex gives it. */
    val index: Int

    fun getCurrentItem(): T?
    fun getCurrentIndex(): Int
    fun getPlayList(): List<T>
    fun getPlayListCopy(): List<T>
    fun setPlayList(list: List<T>?, index: Int)
    fun resetPlayList(list: List<T>?, index: Int)
    fun appendPlayList(list: List<T>)
    fun prependPlayList(list: List<T>)
    fun setCurrentItem(item: T?, resetPosition: Boolean)
    fun playAt(index: Int)
    fun playItem(musicItem: T?)
    fun playNext(autoPlay: Boolean)
    fun playPrevious()
    fun requestNextPage(isAuto: Boolean = true)
    fun requestPreviousPage(isAuto: Boolean = true)
    fun seek(positionMs: Long)
    fun currentPosition(): Long
    fun isPlaying(): Boolean
    fun isReady(): Boolean
    fun isLoading(): Boolean

    /** The state as the audio player numbers it: 2 loading, 3 playing, 4 paused or stopped. */
    fun getPlayState(): Int = when {
        isPlaying() -> 3
        isLoading() -> 2
        else -> 4
    }
    fun play()
    fun pause()

    /** Pauses for a reason the caller names (1: the screen went away). */
    fun pause(reason: Int) = pause()

    /** Whether the item in play is prepared and can play at once. */
    fun isPrepared(): Boolean = isReady()
    fun stop(isAuto: Boolean)

    /** Detaches the video from the surface it was drawn on. */
    fun clearVideoSurface()
    fun setRepeatMode(mode: Int)
    fun getRepeatMode(): Int
    fun onRateChanged(rate: Float)
    fun stopPlayerTracking()
    fun release()

    /** Buffers the start of a video that may play next. */
    fun preload(path: String?, title: String?, loadSize: Long?)

    /** The same buffering under the name the stream's view model calls. */
    fun cache(path: String?, title: String?, loadSize: Long?) = preload(path, title, loadSize)

    /** The item in play, as the view model asks for it. */
    fun currentPlayItem(): T? = getCurrentItem()

    /** Called with the url just before the item is prepared. */
    fun beforePrepare(url: String?, item: T?) {}

    /** Called after the player was rebuilt. */
    fun onReInit(reInit: Boolean) {}
}
