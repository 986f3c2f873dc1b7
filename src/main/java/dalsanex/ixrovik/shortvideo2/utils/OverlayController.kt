package dalsanex.ixrovik.shortvideo2.utils

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar

/**
 * The loading shown over the player while the first video loads, in the screen's loading host.
 */
class OverlayController(private val host: FrameLayout) {
    private var loading: View? = null

    fun show() {
        val view = loading ?: ProgressBar(host.context).also {
            host.addView(it, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            loading = it
        }
        view.visibility = View.VISIBLE
        host.visibility = View.VISIBLE
    }

    fun isLoadingVisible(): Boolean = loading?.visibility == View.VISIBLE && host.visibility == View.VISIBLE

    /** Hides the loading; [isFinish] also takes the host off the screen. */
    fun hideLoading(isFinish: Boolean = false) {
        loading?.visibility = View.GONE
        if (isFinish) host.visibility = View.GONE
    }

    /** Hides whatever the overlay still shows over the player's controls. */
    fun hideControls() {
        host.visibility = View.GONE
    }

    fun release() {
        host.removeAllViews()
        host.visibility = View.GONE
        loading = null
    }
}
