/*
 * Defines how a player pool gets new players: a factory interface, and a default that builds a
 * ShortVideoPlayerController on the given context.
 */
package dalsanex.ixrovik.shortvideo2.player

import android.content.Context
import dalsanex.ixrovik.mediaplayer.videocomic.model.VideoPlayItem
import dalsanex.ixrovik.shortvideo2.player.controller.PlayerController2
import dalsanex.ixrovik.shortvideo2.player.controller.ShortVideoPlayerController

/**
 * Makes the players a VideoPlayerPool hands out.
 */
interface PlayerFactory {
    fun createPlayer(): PlayerController2<VideoPlayItem<*>>
}

/** Makes short-video players on ExoPlayer. */
class DefaultPlayerFactory(private val context: Context) : PlayerFactory {
    /**
     * A new controller on every call, so no two pool entries share one player.
     */
    override fun createPlayer(): PlayerController2<VideoPlayItem<*>> = ShortVideoPlayerController(context)
}
