// Stand-in for the player's patch-ad extra reward (an ad service, not rebuilt): no patch ad plays,
// so there is no reward state to keep; a new player page resets nothing.
package dalsanex.ixrovik.listen.mediaplayer.utils

object PatchExtraRewardAdHelper {
    @JvmStatic
    fun reset() {}
}
