package dalsanex.ixrovik.mediaplayer

import dalsanex.ixrovik.mediaplayer.core.PlayerController

/**
 * The players that may be playing when a live room opens: the playback service's controller (null
 * until the service is connected), and the video advert player's, which this app, showing no
 * video adverts, does not have.
 */
class MediaPlayerUtils private constructor() {

    val playerController: PlayerController?
        get() = PlayerManager.getInstance().controller

    val videoAdvertController: PlayerController?
        get() = null

    companion object {
        private val instance = MediaPlayerUtils()

        @JvmStatic
        fun getInstance(): MediaPlayerUtils = instance
    }
}
