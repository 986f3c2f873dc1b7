package ixrovik.dalsanex.mediasupport

/**
 * The app's media session state: whether the live room's playback has stopped, so the session no
 * longer shows it as playing.
 */
object MediaSessionManager {

    @Volatile
    var liveStopped: Boolean = false
        internal set
}
