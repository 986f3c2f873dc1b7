package dalsanex.ixrovik.commonlib.baseui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * The horizontal list of the children's channel cards. Dragged on past its end by more than
 * the slide-more offset, it calls its more-move listener when let go (the "slide for more" of its
 * last view); with scroll-with-more-change on, that last view follows the drag, up to the
 * slide-more width.
 */
open class HorizontalMoreRecyclerView2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private var slideMoreRightOffset = 0
    private var slideMoreWidth = 0
    private var shadowTopBottomOffset = 0
    private var scrollWithMoreChange = false
    private var moreMoveListener: (() -> Unit)? = null
    private var dragStartX = -1f

    fun setData(slideMoreRightOffset: Int, slideMoreWidth: Int, shadowTopBottomOffset: Int) {
        this.slideMoreRightOffset = slideMoreRightOffset
        this.slideMoreWidth = slideMoreWidth
        this.shadowTopBottomOffset = shadowTopBottomOffset
    }

    fun setScrollWithMoreChange(change: Boolean) {
        scrollWithMoreChange = change
    }

    fun setOnMoreMoveListener(listener: () -> Unit) {
        moreMoveListener = listener
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                if (canScrollHorizontally(1)) {
                    dragStartX = -1f
                } else {
                    if (dragStartX < 0) dragStartX = e.x
                    if (scrollWithMoreChange) {
                        val pulled = (dragStartX - e.x).coerceIn(0f, slideMoreWidth.toFloat())
                        getChildAt(childCount - 1)?.translationX = -pulled
                    }
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val pulled = if (dragStartX < 0) 0f else dragStartX - e.x
                dragStartX = -1f
                getChildAt(childCount - 1)?.translationX = 0f
                if (e.actionMasked == MotionEvent.ACTION_UP && slideMoreRightOffset > 0 && pulled > slideMoreRightOffset) {
                    moreMoveListener?.invoke()
                }
            }
        }
        return super.onTouchEvent(e)
    }
}
