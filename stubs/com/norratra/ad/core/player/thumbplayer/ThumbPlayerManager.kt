// Stand-in for the ad SDK's ThumbPlayer loader: the engine is not here, so it is never ready and the
// SDK's own player is used.
package com.norratra.ad.core.player.thumbplayer

object ThumbPlayerManager {
    val isReady: Boolean = false
}
