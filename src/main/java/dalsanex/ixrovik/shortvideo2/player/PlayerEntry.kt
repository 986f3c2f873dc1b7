package dalsanex.ixrovik.shortvideo2.player

import dalsanex.ixrovik.mediaplayer.videocomic.model.VideoPlayItem
import dalsanex.ixrovik.shortvideo2.player.controller.PlayerController2

/**
 * A player held by a VideoPlayerPool; a reusable one goes back to the idle list when returned,
 * another is released. title names what it last played, for the log.
 */
class PlayerEntry(
    val controller: PlayerController2<VideoPlayItem<*>>,
    private val reusable: Boolean = true,
) {
    private var title: String? = null

    fun setTitle(title: String?) {
        this.title = title
    }

    fun isReusable(): Boolean = reusable
}
