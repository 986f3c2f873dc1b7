// Stand-in for the player page's patch ad (audio ads between chapters, an ad service, not
// rebuilt): no patch ad plays, so it never shows and never tells its listener.
package dalsanex.ixrovik.listen.mediaplayer.ui.fragment

import androidx.fragment.app.Fragment
import compose.ICompose

class MediaPlayPatchAdCompose(private val fragment: Fragment, private val parentId: Long) : ICompose {

    private var enable = false
    private var listener: PatchAdListener? = null

    override fun getComposeName(): String = name

    fun setEnable(enable: Boolean) {
        this.enable = enable
    }

    fun setListener(listener: PatchAdListener?) {
        this.listener = listener
    }

    fun isShowing(): Boolean = false

    companion object {
        const val name = "MediaPlayPatchAdCompose"
    }
}
