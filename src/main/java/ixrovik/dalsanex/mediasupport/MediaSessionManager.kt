package ixrovik.dalsanex.mediasupport

import android.content.Context
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat

/**
 * The app's media session state: whether the live room's playback has stopped, so the session no
 * longer shows it as playing; the system session the players attach to, with the app's session
 * object ([getCurrentSession]) that fills its metadata.
 */
object MediaSessionManager {

    val instance: MediaSessionManager get() = this

    @Volatile
    var liveStopped: Boolean = false
        internal set

    private var session: MediaSessionCompat? = null
    private var currentSession: Any? = null

    /** The system session, created on the first attach. */
    fun getSession(): MediaSessionCompat? = session

    internal fun ensureSession(context: Context): MediaSessionCompat =
        session ?: MediaSessionCompat(context.applicationContext, "ixrovik").also { session = it }

    /** The app's session object of the playing kind (e.g. the listening player's). */
    fun getCurrentSession(): Any? = currentSession

    fun setCurrentSession(appSession: Any?) {
        currentSession = appSession
    }

    fun setActive(active: Boolean) {
        session?.isActive = active
    }

    /** Builds the session's play state with [block] and shows it. */
    fun updatePlaybackState(block: (PlaybackStateCompat.Builder) -> Unit) {
        val builder = PlaybackStateCompat.Builder()
        block(builder)
        session?.setPlaybackState(builder.build())
    }

    /** Builds the session's metadata with [block] and shows it. */
    fun updateMetadata(block: (MediaMetadataCompat.Builder) -> Unit) {
        val builder = MediaMetadataCompat.Builder()
        block(builder)
        session?.setMetadata(builder.build())
    }
}
