// Stand-in for the player's immersive patch-ad layout (an ad service, not rebuilt): no patch ad
// plays, so the page never lays out for an immersive one.
package dalsanex.ixrovik.listen.mediaplayer.utils

object PatchImmersiveHelp {
    @JvmStatic
    fun isImmersive(): Boolean = false
}
