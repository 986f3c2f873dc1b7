// Part of the patch-ad stand-in (see MediaPlayPatchAdCompose): what the player page does when a
// patch ad shows or closes.
package dalsanex.ixrovik.listen.mediaplayer.ui.fragment

interface PatchAdListener {
    fun onPatchShow(isPortrait: Boolean)
    fun onPatchClose(isPortrait: Boolean)
}
