/*
 * Switches off touch scrolling by refusing both to intercept and to handle touches while canScroll
 * is false, so child views still get their touches. Calls such as scrollToPosition are not touch
 * events and still scroll.
 */
package dalsanex.ixrovik.commonlib.baseui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView whose scrolling by touch can be switched off (setCanScroll(false)); code can
 * still scroll it.
 */
open class NoScrollRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RecyclerView(context, attrs, defStyleAttr) {

    private var canScroll = true

    fun setCanScroll(canScroll: Boolean) {
        this.canScroll = canScroll
    }

    /**
     * The check comes before super, so while scrolling is off the RecyclerView never sees a drag
     * begin.
     */
    override fun onInterceptTouchEvent(e: MotionEvent): Boolean = canScroll && super.onInterceptTouchEvent(e)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(e: MotionEvent): Boolean = canScroll && super.onTouchEvent(e)
}
