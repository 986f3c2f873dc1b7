package ixrovik.dalsanex.mediasupportexo

import ixrovik.dalsanex.mediasupport.MediaSessionManager

/** Marks the live room's playback in the media session as stopped (or playing again). */
fun MediaSessionManager.setLiveStopped(stopped: Boolean) {
    liveStopped = stopped
}
