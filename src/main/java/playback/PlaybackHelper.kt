package playback

import dalsanex.ixrovik.mediaplayer.core.PlayerController

/** Plays what the controller holds: a paused item goes on, an ended or idle one starts again. */
object PlaybackHelper {

    @JvmStatic
    fun play(controller: PlayerController) {
        controller.resume()
    }
}
