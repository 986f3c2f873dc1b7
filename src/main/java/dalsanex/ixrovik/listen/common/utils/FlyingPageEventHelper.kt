package dalsanex.ixrovik.listen.common.utils

import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import dalsanex.ixrovik.listen.tmepush.FlyingPageShowUtil

/**
 * The touches and the showing of one flying page (a card slid down from the top): a drag upward by
 * more than the top offset puts the page away, a tap passes on to the page's own clicks. Showing
 * and putting away go to the [FlyingPageShowUtil.FlyingPageCallback] that the page's owner set.
 */
class FlyingPageEventHelper {

    private var topOffset = 0

    private var callback: FlyingPageShowUtil.FlyingPageCallback? = null

    private var downY = 0f

    private var dragging = false

    fun setTopOffset(offset: Int) {
        topOffset = offset
    }

    fun setFlyingPageCallback(callback: FlyingPageShowUtil.FlyingPageCallback?) {
        this.callback = callback
    }

    /** Slides [view] in. */
    fun show(view: View) {
        callback?.onSlide(view)
    }

    /** Puts the page away. */
    fun dismiss() {
        callback?.onClose()
    }

    /** Takes the touch from the page's children once the finger drags vertically. */
    fun interceptTouchEvent(event: MotionEvent?): Boolean {
        event ?: return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = event.rawY
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> dragging = dragging || isDrag(event)
        }
        return dragging
    }

    /** Follows an upward drag of [view]; past the top offset the page is put away on release. */
    fun handleTouchEvent(view: View, event: MotionEvent?): Boolean {
        event ?: return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = event.rawY
                dragging = false
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                dragging = dragging || isDrag(event)
                return dragging
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val wasDragging = dragging
                dragging = false
                if (wasDragging && downY - event.rawY > topOffset) {
                    dismiss()
                    return true
                }
                return wasDragging
            }
        }
        return false
    }

    private fun isDrag(event: MotionEvent): Boolean =
        Math.abs(event.rawY - downY) > ViewConfiguration.getTouchSlop()
}
