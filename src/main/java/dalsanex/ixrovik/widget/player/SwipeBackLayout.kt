package dalsanex.ixrovik.widget.player

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * A page that the user closes by swiping it away: a swipe in the set direction over a third of the
 * page finishes its activity, unless the linkage listener takes the swipe (returns true).
 */
class SwipeBackLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private var directionMode = FROM_TOP
    private var enable = true
    private var swipedOut = false
    private var listener: (() -> Boolean)? = null
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f

    /** The direction the page is swiped away in: 1 to the right, 4 downwards. */
    fun setDirectionMode(mode: Int) {
        directionMode = mode
    }

    fun setEnable(enable: Boolean) {
        this.enable = enable
    }

    /** Asked before the page closes; true keeps it open. */
    fun setOnLinkageSwipeBackListener(listener: () -> Boolean) {
        this.listener = listener
    }

    /** Whether the page was closed by a swipe. */
    fun isSwipedOut(): Boolean = swipedOut

    private fun distance(ev: MotionEvent): Float =
        if (directionMode == FROM_LEFT) ev.x - downX else ev.y - downY

    private fun across(ev: MotionEvent): Float =
        if (directionMode == FROM_LEFT) abs(ev.y - downY) else abs(ev.x - downX)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!enable) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
            }
            MotionEvent.ACTION_MOVE -> return distance(ev) > touchSlop && distance(ev) > across(ev)
        }
        return false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (!enable) return false
        if (ev.actionMasked == MotionEvent.ACTION_UP) {
            val size = if (directionMode == FROM_LEFT) width else height
            if (distance(ev) > size / 3f && listener?.invoke() != true) {
                swipedOut = true
                (context as? Activity)?.finish()
            }
        }
        return true
    }

    companion object {
        const val FROM_LEFT = 1
        const val FROM_TOP = 4
    }
}
