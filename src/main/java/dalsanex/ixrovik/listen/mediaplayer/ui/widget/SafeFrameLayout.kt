/*
 * A FrameLayout whose layout and measure passes catch a NullPointerException from the FrameLayout
 * logic, log it, and let the pass finish instead of crashing.
 */
package dalsanex.ixrovik.listen.mediaplayer.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import logger.LogConfig
import logger.LogFactory

/**
 * 安全的 FrameLayout，防止 children 在遍历过程中被修改导致的崩溃
 */
class SafeFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Only NullPointerException is caught here; any other exception from the layout pass still
        // propagates.
        try {
            super.onLayout(changed, left, top, right, bottom)
        } catch (e: NullPointerException) {
            LogFactory.getLogger(LogConfig.LOG_TAG).e("SafeFrameLayout", "onLayout: children 在遍历期间被修改, ${e.message}")
        }
    }

    /**
     * Android requires onMeasure to set a measured size, so the catch sets one from the specs. For
     * example, a width spec of AT_MOST 1080 yields a width of 1080.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        } catch (e: NullPointerException) {
            LogFactory.getLogger(LogConfig.LOG_TAG).e("SafeFrameLayout", "onMeasure: children 在遍历期间被修改, ${e.message}")
            // 设置默认尺寸以避免崩溃
            setMeasuredDimension(
                MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec)
            )
        }
    }

    companion object
}
