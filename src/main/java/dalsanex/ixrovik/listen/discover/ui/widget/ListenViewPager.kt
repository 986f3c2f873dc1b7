package dalsanex.ixrovik.listen.discover.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/** A view pager whose swiping between pages can be switched off. */
class ListenViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ViewPager(context, attrs) {

    private var pagerEnabled = true

    /** Whether the user may swipe between the pages; the pages can still be set from code. */
    fun setPagerEnabled(enabled: Boolean) {
        pagerEnabled = enabled
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = pagerEnabled && super.onInterceptTouchEvent(ev)

    override fun onTouchEvent(ev: MotionEvent): Boolean = pagerEnabled && super.onTouchEvent(ev)
}
