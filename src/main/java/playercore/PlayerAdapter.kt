package playercore

import android.content.Context

/**
 * The player engine a controller drives.
 */
interface PlayerAdapter {
    fun init(context: Context)
    fun reInit(context: Context)
    fun setPlayerHelper(helper: PlayerHelper)

    /** Loads url; args carries "playWhenReady" and the cache settings of the item. */
    fun prepare(url: String?, resetPosition: Boolean, args: Map<String, Any?>)
    fun play()
    fun pause()
    fun stop(reset: Boolean)
    fun seekTo(positionMs: Long)
    fun currentPosition(): Long
    fun duration(): Long
    fun isPlaying(): Boolean
    fun isPlayWhenReady(): Boolean
    fun release()
    fun isReleased(): Boolean
}
