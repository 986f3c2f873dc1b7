/*
 * A vertical-by-default LinearLayoutManager whose smooth scroll moves at a pace tied to screen
 * density, and whose predictive item animations can be switched off for good.
 */
package com.lordaren.rif.widget.layoutmanager

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class SmoothLayoutManager @JvmOverloads constructor(
    context: Context,
    orientation: Int = LinearLayoutManager.VERTICAL,
    reverseLayout: Boolean = false
) : LinearLayoutManager(context, orientation, reverseLayout) {

    init {
        // Tells the layout manager to recycle its child views when the RecyclerView is detached
        // from the window.
        recycleChildrenOnDetach = true
    }

    private var predictiveAnimationsDisabled = false

    fun disablePredictiveAnimations() {
        predictiveAnimationsDisabled = true
    }

    override fun smoothScrollToPosition(recyclerView: RecyclerView?, state: RecyclerView.State?, position: Int) {
        // A null RecyclerView or one with zero height (not yet laid out) starts no scroll at all.
        if ((recyclerView?.height ?: 0) <= 0) {
            return
        }
        // Scroll speed scales with the screen density
        val scroller: LinearSmoothScroller = object : LinearSmoothScroller(recyclerView?.context) {
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics?): Float {
                // This is milliseconds per pixel: at 480 dpi it is 100/480 ≈ 0.21 ms, so 1000 px
                // takes about 208 ms; null metrics fall back to 100 ms per pixel.
                return 100F / (displayMetrics?.densityDpi ?: 1)
            }
        }
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }

    override fun supportsPredictiveItemAnimations(): Boolean {
        // Nothing resets the flag, so once disablePredictiveAnimations runs, predictive animations
        // stay off for this instance.
        return if (predictiveAnimationsDisabled) {
            false
        } else super.supportsPredictiveItemAnimations()
    }
}
