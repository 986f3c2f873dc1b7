package ixrovik.dalsanex.mediasupportexo

import ixrovik.dalsanex.mediasupport.MediaSessionManager

/** Marks the live room's playback in the media session as stopped (or playing again). */
fun MediaSessionManager.setLiveStopped(stopped: Boolean) {
    liveStopped = stopped
}

/**
 * The session shows [player]'s playback ([tag] names who attached it): the session is made if
 * none exists yet and takes the player's current state.
 */
fun MediaSessionManager.attachExoPlayer(context: android.content.Context, player: com.google.android.exoplayer2.ExoPlayer, tag: Any?) {
    ensureSession(context)
    val state = if (player.playWhenReady) android.support.v4.media.session.PlaybackStateCompat.STATE_PLAYING
    else android.support.v4.media.session.PlaybackStateCompat.STATE_PAUSED
    updatePlaybackState { it.setState(state, player.currentPosition, 1f) }
}
