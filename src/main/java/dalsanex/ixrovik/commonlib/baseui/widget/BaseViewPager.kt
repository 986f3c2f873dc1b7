package dalsanex.ixrovik.commonlib.baseui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * The app's ViewPager; swiping between its pages can be turned off (its pages are then changed
 * by their tabs only).
 */
open class BaseViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    private var canScrollHorizontally = true

    /** The page the pager stands on, named in its logs. */
    private var from: String? = null

    fun setFrom(from: String?) {
        this.from = from
    }

    fun setCanScrollHorizontally(canScroll: Boolean) {
        canScrollHorizontally = canScroll
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean =
        canScrollHorizontally && super.onInterceptTouchEvent(ev)

    override fun onTouchEvent(ev: MotionEvent): Boolean =
        canScrollHorizontally && super.onTouchEvent(ev)
}
