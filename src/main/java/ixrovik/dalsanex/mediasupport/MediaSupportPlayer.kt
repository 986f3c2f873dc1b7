package ixrovik.dalsanex.mediasupport

import android.content.Context
import android.media.session.MediaSession
import session.SessionTracker

/**
 * The system media session of the video player service: set up once, active while attached, so
 * the system's media controls see the video session.
 */
class MediaSupportPlayer(private val context: Context) {
    private var session: MediaSession? = null

    fun setup() {
        if (session == null) {
            session = MediaSession(context, "short_video")
        }
    }

    fun attach() {
        session?.isActive = true
        SessionTracker.getInstance().openSession(SESSION_SOURCE)
    }

    fun release() {
        session?.isActive = false
    }

    /** Ends the session; fully also forgets it, so setup makes a new one. */
    fun destroy(fully: Boolean) {
        session?.isActive = false
        if (fully) {
            session?.release()
            session = null
        }
    }

    private companion object {
        const val SESSION_SOURCE = "session_source_video"
    }
}
