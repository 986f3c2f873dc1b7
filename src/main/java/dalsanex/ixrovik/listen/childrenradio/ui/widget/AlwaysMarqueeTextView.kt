/*
 * Keeps a single-line text scrolling as a marquee for as long as the view is attached to a window,
 * whatever its real focus, by reporting focus from its attach state and ignoring loss of window
 * focus.
 */
package dalsanex.ixrovik.listen.childrenradio.ui.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * 始终保持跑马灯滚动的 TextView。
 * 通过重写 [isFocused] 和 [onWindowFocusChanged]，让 Marquee 在依附窗口期间持续滚动。
 */
class AlwaysMarqueeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var attached = false

    init {
        ellipsize = TextUtils.TruncateAt.MARQUEE
        // -1 repeats the marquee without limit.
        marqueeRepeatLimit = -1
        isSingleLine = true
        isHorizontalScrollBarEnabled = false
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attached = true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attached = false
    }

    override fun isFocused(): Boolean {
        return attached
    }

    /**
     * Only gains of window focus reach the superclass, so losing focus never stops the scroll.
     */
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        if (hasWindowFocus) {
            super.onWindowFocusChanged(true)
        }
    }
}
