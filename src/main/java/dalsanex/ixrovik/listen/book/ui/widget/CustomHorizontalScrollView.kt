/*
 * Horizontal scroll view that stops its parent from intercepting mostly sideways drags and passes
 * scroll position changes to an optional listener. On touch down it records the finger position.
 * On each move it compares the step since the previous event, and if the horizontal part is larger
 * it asks the parent not to intercept. On lift it lets the parent intercept again. Every event is
 * then handed to the normal scroll view dispatch.
 */
package dalsanex.ixrovik.listen.book.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.HorizontalScrollView

class CustomHorizontalScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr) {

    /**
     * Last touch position in view pixels, truncated to Int. It is reset on down and overwritten on
     * every move, so each delta covers one step rather than the whole drag.
     */
    private var mLastX: Int = 0
    private var mLastY: Int = 0
    private var mScrollViewListener: ((x: Int, y: Int, oldx: Int, oldy: Int) -> Unit)? = null


    /**
     * These three overrides only delegate to the superclass and add no behaviour.
     */
    override fun computeHorizontalScrollExtent(): Int {
        return super.computeHorizontalScrollExtent()
    }

    override fun computeHorizontalScrollOffset(): Int {
        return super.computeHorizontalScrollOffset()
    }

    override fun computeHorizontalScrollRange(): Int {
        return super.computeHorizontalScrollRange()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                mLastX = ev.x.toInt()
                mLastY = ev.y.toInt()
            }
            MotionEvent.ACTION_MOVE -> {
                val x = ev.x.toInt()
                val y = ev.y.toInt()

                // Example: a move from (100, 50) to (112, 53) gives deltaX 12 and deltaY 3, so the
                // drag counts as horizontal.
                val deltaX = x - mLastX
                val deltaY = y - mLastY

                mLastX = x
                mLastY = y

                // Horizontal drag: keep the parent from taking over the gesture
                if (Math.abs(deltaX) > Math.abs(deltaY)) {
                    parent.requestDisallowInterceptTouchEvent(true)
                }
            }
            MotionEvent.ACTION_UP -> {
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onScrollChanged(x: Int, y: Int, oldx: Int, oldy: Int) {
        super.onScrollChanged(x, y, oldx, oldy)
        // Runs after the superclass has updated, with the new and old scroll offsets. Nothing
        // happens until a listener is set.
        mScrollViewListener?.invoke(x, y, oldx, oldy)
    }

    fun setScrollViewListener(mScrollViewListener: ((x: Int, y: Int, oldx: Int, oldy: Int) -> Unit)?) {
        this.mScrollViewListener = mScrollViewListener
    }
}
