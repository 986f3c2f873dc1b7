// Stand-in for the patch-ad state of the player (an ad service, not rebuilt): no patch ad ever
// plays between chapters, so playback is never held for one.
package dalsanex.ixrovik.mediaplayer.utils

import dalsanex.ixrovik.mediaplayer.PlayerManager

object PlayerStateUtils {
    @JvmStatic
    fun isPatchAdPlaying(manager: PlayerManager): Boolean = false
}
