/*
 * Wraps one ExoPlayer instance behind the PlayerAdapter calls. init builds it with a media source
 * that reads through the short-video cache, and release tears it down. The released flag lets init
 * run again afterwards. Any batch of ExoPlayer state changes is passed to the event listener
 * without detail. The helper's progress tick is turned into a percentage for the progress
 * listener. Playback errors are only logged.
 */
package dalsanex.ixrovik.shortvideo2.player

import android.content.Context
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import dalsanex.ixrovik.shortvideo2.utils.CacheManager
import dalsanex.ixrovik.shortvideo2.utils.Logger2
import dalsanex.ixrovik.shortvideo2.utils.OnProgressListener
import playercore.PlayerAdapter
import playercore.PlayerHelper
import playerevent.PlayerEvents

/**
 * The short-video player engine: ExoPlayer reading through the short-video cache. Its state
 * changes go to the event listener, its position (each progress tick) to the progress listener.
 */
class ExoPlayerAdapter : PlayerAdapter {
    /**
     * Null before init and after release. Every call below then either does nothing or returns 0
     * or false.
     */
    var player: ExoPlayer? = null
        private set

    private var helper: PlayerHelper? = null
    private var eventListener: PlayerEvents.Listener? = null
    private var progressListener: OnProgressListener? = null
    /**
     * Starts true so that the first init builds a player.
     */
    private var released = true

    private val listener = object : Player.Listener {
        // Fires once per batch of changes with no detail. Listeners must read the state back
        // through the getters.
        override fun onEvents(player: Player, events: Player.Events) {
            eventListener?.onEvent()
        }

        override fun onPlayerError(error: PlaybackException) {
            Logger2.warn("ExoPlayerAdapter", "play error: ${error.errorCodeName}")
        }
    }

    fun setPlayerEventListener(listener: PlayerEvents.Listener?) {
        eventListener = listener
    }

    fun setProgressListener(listener: OnProgressListener?) {
        progressListener = listener
    }

    override fun setPlayerHelper(helper: PlayerHelper) {
        this.helper = helper
        // Converts position to percent. At 30000 ms of 120000 ms the listener gets 25. duration()
        // is 0 while the length is unknown, and the guard skips that tick rather than dividing by
        // zero.
        helper.onProgressTick = {
            val duration = duration()
            if (duration > 0) {
                progressListener?.onProgress((currentPosition() * 100 / duration).toInt())
            }
        }
    }

    override fun init(context: Context) {
        // Does nothing while a player is alive, so reInit only builds a new player after release.
        if (!released) {
            return
        }
        player = ExoPlayer.Builder(context)
            .setMediaSourceFactory(DefaultMediaSourceFactory(CacheManager.dataSourceFactory()))
            .build()
            .also { it.addListener(listener) }
        released = false
    }

    override fun reInit(context: Context) {
        init(context)
    }

    override fun prepare(url: String?, resetPosition: Boolean, args: Map<String, Any?>) {
        // Without a player or a URL the call returns early and the current item stays loaded.
        val exo = player ?: return
        if (url.isNullOrEmpty()) {
            return
        }
        exo.setMediaItem(MediaItem.fromUri(url), resetPosition)
        // A Boolean under "playWhenReady" overrides the flag. Otherwise the player keeps its
        // current setting.
        exo.playWhenReady = args["playWhenReady"] as? Boolean ?: exo.playWhenReady
        exo.prepare()
    }

    override fun play() {
        player?.play()
    }

    override fun pause() {
        player?.pause()
    }

    override fun stop(reset: Boolean) {
        val exo = player ?: return
        exo.stop()
        // Without reset the media item stays, so prepare can be called again on it.
        if (reset) {
            exo.clearMediaItems()
        }
    }

    override fun seekTo(positionMs: Long) {
        player?.seekTo(positionMs)
    }

    override fun currentPosition(): Long = player?.currentPosition ?: 0L

    /**
     * ExoPlayer reports a negative value while the length is unknown, and that is mapped to 0
     * here.
     */
    override fun duration(): Long = player?.duration?.takeIf { it > 0 } ?: 0L

    override fun isPlaying(): Boolean = player?.isPlaying == true

    override fun isPlayWhenReady(): Boolean = player?.playWhenReady == true

    override fun release() {
        // The listener is removed before release, and released is set so that a later init
        // rebuilds the player.
        player?.removeListener(listener)
        player?.release()
        player = null
        released = true
    }

    override fun isReleased(): Boolean = released
}
