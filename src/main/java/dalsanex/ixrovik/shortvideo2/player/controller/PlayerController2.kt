package dalsanex.ixrovik.shortvideo2.player.controller

import dalsanex.ixrovik.mediaplayer.player.PlaybackState
import dalsanex.ixrovik.shortvideo2.view.VideoPlayerView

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

    fun currentItem(): T? = getCurrentItem()

    fun getCurrentPosition(): Long = currentPosition()

    /** The length of the item in play (ms), 0 while unknown. */
    val duration: Long

    /** The state as the player screens read it: idle, loading, playing or paused. */
    val playbackState: PlaybackState
        get() = PlaybackState(
            when (getPlayState()) {
                1 -> PlaybackState.State.STATE_IDLE
                2 -> PlaybackState.State.STATE_LOADING
                3 -> PlaybackState.State.STATE_PLAYING
                else -> PlaybackState.State.STATE_PAUSE
            }
        )

    /** Prepared but held by the user (not playing, not loading, not ended). */
    fun isPaused(): Boolean

    fun togglePlayPause() = if (isPlaying()) pause() else play()

    /** Sets the play state from outside; 1 (idle) stops the item in play. */
    fun setPlayState(state: Int) {
        if (state == 1) stop(false)
    }

    fun setSpeed(speed: Float)

    /** Draws the video on [view]. */
    fun attachView(view: VideoPlayerView)

    /** How the video is fitted into the view it is drawn on (the view's resize mode, 0: fit). */
    fun getDisplayMode(): Int
    fun setDisplayMode(mode: Int)

    /** Makes [item] the one in play and prepares it, starting it only when [autoPlay]. */
    fun prepare(item: T?, autoPlay: Boolean) {
        setCurrentItem(item, true)
        if (autoPlay) play()
    }
}

/** The item in play, as the rows ask for it. */
fun <T> PlayerController2<T>.getPlayItem(): T? = playItem
