package playback

import dalsanex.ixrovik.mediaplayer.core.PlayerController

/** Plays what the controller holds: a paused item goes on, an ended or idle one starts again. */
object PlaybackHelper {

    @JvmStatic
    fun play(controller: PlayerController) {
        controller.resume()
    }

    /** [play] under the name the old player page's controls call. */
    @JvmStatic
    fun startPlay(controller: PlayerController) = play(controller)
}
