// Stand-in for the player page's cover ad (an ad service, not rebuilt): no cover ad ever comes, so
// each new chapter tells the page there is none and the cover stays in view.
package dalsanex.ixrovik.listen.mediaplayer.ui.fragment

import androidx.fragment.app.Fragment
import compose.ICompose

class MediaCoverAdCompose(private val fragment: Fragment) : ICompose {

    /** What the page does when a cover ad shows, closes or does not come. */
    interface Callback {
        fun onCoverAdShow(isPortrait: Boolean)
        fun onCoverAdClose(isPortrait: Boolean)
        fun onCoverNoAd()
    }

    private var enable = false
    private var callback: Callback? = null

    override fun getComposeName(): String = name

    fun setEnable(enable: Boolean) {
        this.enable = enable
    }

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    fun isShowing(): Boolean = false

    override fun onEvent(eventName: String, extra: Any?) {
        // A new chapter's info is when a cover ad is asked for; none comes.
        if (enable && eventName == "mediaPlayerInfoChange") {
            callback?.onCoverNoAd()
        }
    }

    companion object {
        const val name = "MediaCoverAdCompose"
    }
}
