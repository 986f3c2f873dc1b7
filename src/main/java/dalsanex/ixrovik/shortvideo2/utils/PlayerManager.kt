package dalsanex.ixrovik.shortvideo2.utils

import dalsanex.ixrovik.mediaplayer.videocomic.model.VideoPlayItem
import dalsanex.ixrovik.shortvideo2.model.VideoItem
import dalsanex.ixrovik.shortvideo2.player.controller.PlayerController2

/**
 * The short-video player in charge: the controller that the playing screen bound, and what it
 * plays.
 */
object PlayerManager {
    @Volatile
    private var controller: PlayerController2<VideoPlayItem<*>>? = null

    /** Makes this controller the one in charge. */
    fun bindOutPlayController(controller: PlayerController2<VideoPlayItem<*>>?) {
        this.controller = controller
    }

    fun getPlayController(): PlayerController2<VideoPlayItem<*>>? = controller

    fun getCurrentVideoItem(): VideoItem? = controller?.getCurrentItem()?.data as? VideoItem

    /** Preloading needs a controller in charge to buffer into. */
    fun canPreload(): Boolean = controller != null
}
