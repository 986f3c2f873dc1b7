package dalsanex.ixrovik.mediaplayer.exo

import dalsanex.ixrovik.mediaplayer.core.PlayerController

/** Starts the service's current item as a play button does: plays it anew when idle, else goes on. */
object ExoPlayHelper {
    @JvmStatic
    fun startPlay(controller: PlayerController) {
        controller.resume()
    }
}
