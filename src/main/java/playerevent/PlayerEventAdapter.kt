package playerevent

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player

/** A [Player.Listener] that hears an ExoPlayer's errors and play-state changes; each does nothing unless overridden. */
open class PlayerEventAdapter : Player.Listener {

    open fun onPlayerError(error: ExoPlaybackException?) {}

    override fun onPlayerError(error: PlaybackException) {
        onPlayerError(error as? ExoPlaybackException)
    }

    @Deprecated("ExoPlayer's own form; kept for the players that listen to it")
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {}
}
