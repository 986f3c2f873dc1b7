/*
 * Holds a footer that shows either a normal send view or a multi-send view with a countdown,
 * forwarding setup calls to the view each one concerns. The multi-send view sits in a ViewStub and
 * is inflated the first time anything reads it. switchNormal(true), setThemeColor and
 * getRestCountdown all read it, so it is inflated even on paths that only show the normal view.
 * Countdown control acts only while the multi-send view is visible.
 */
package com.lordaren.rif.business.delegate.gift.panel.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewStub
import androidx.constraintlayout.widget.ConstraintLayout
import com.lordaren.rif.business.R

class GiftSendLayout @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attr, defStyleAttr) {

    init {
        View.inflate(context, R.layout.rif_business_gift_panel_foot_send_layout, this)
    }

    private val normalView by lazy { findViewById<GiftSendNormalView>(R.id.rif_business_gift_panel_foot_send_normal) }

    /**
     * The stub is looked up once and the multi-send view's lazy block inflates it once. A ViewStub
     * leaves the hierarchy after inflating, so a second inflate call could not succeed.
     */
    private val multiViewStub by lazy { findViewById<ViewStub>(R.id.rif_business_gift_panel_foot_send_multi) }

    // The multi-send view is inflated from its stub on first use
    private val multiView by lazy {
        (multiViewStub.inflate() as GiftSendMultiView).apply {
            // The alias is set once, right after inflation.
            alias = TAG
        }
    }

    /**
     * Returns the time left on the multi-send view, inflating that view if it has not been
     * inflated yet.
     */
    fun getRestCountdown(): Long {
        return multiView.restCountdown
    }

    fun getSendMultiView(): GiftSendMultiView {
        return multiView
    }

    fun getSendNormalView(): GiftSendNormalView {
        return normalView
    }

    /**
     * Shows either the normal or the multi-send view; returns true if the shown view was hidden before.
     */
    fun switchNormal(isNormal: Boolean): Boolean {
        // Example: if the normal view is already visible, switchNormal(true) only hides the
        // multi-send view and returns false.
        var result = false
        if (isNormal) {
            if (multiView.visibility != View.GONE) {
                multiView.visibility = View.GONE
            }
            if (normalView.visibility != View.VISIBLE) {
                normalView.visibility = View.VISIBLE
                result = true
            }
        } else {
            if (normalView.visibility != View.GONE) {
                normalView.visibility = View.GONE
            }
            if (multiView.visibility != View.VISIBLE) {
                multiView.visibility = View.VISIBLE
                result = true
            }
        }

        return result
    }

    fun setNormalEnabled(enable: Boolean) {
        normalView.setSendEnabled(enable)
    }

    /**
     * Restarts from the full countdown stored by setSendMultiListener, not from the time
     * remaining.
     */
    fun resetCountdown() {
        if (multiView.visibility == View.VISIBLE) {
            multiView.startCountdown(multiView.countdown)
        }
    }

    /**
     * Does nothing while the normal view is shown, so a hidden countdown is never interrupted.
     */
    fun pauseCountdown() {
        if (multiView.visibility == View.VISIBLE) {
            multiView.interruptCountdown()
        }
    }


    fun setIcon(icon: String?) {
        multiView.setIcon(icon)
    }


    /**
     * The countdown given here is the value resetCountdown later restarts from.
     */
    fun setSendMultiListener(listener: GiftSendMultiView.EventListener?, countdown: Long) {
        multiView.eventListener = listener
        multiView.countdown = countdown
    }

    fun setSendNormalListener(listener: GiftSendNormalView.SendEventListener?) {
        normalView.eventListener = listener
    }

    /**
     * Sets the count on the normal view only; setTotalCount sets the multi-send view's count.
     */
    fun setSingleCount(count: Long) {
        normalView.setCount(count)
    }


    /**
     * Applies the colour to both views, which inflates the multi-send view if needed.
     */
    fun setThemeColor(themeColor: Int) {
        normalView.setThemeColor(themeColor)
        multiView.setThemeColor(themeColor)
    }

    fun setTotalCount(count: Long) {
        multiView.setCount(count)
    }


    companion object {

        private const val TAG = "GiftSendLayout"
    }
}
