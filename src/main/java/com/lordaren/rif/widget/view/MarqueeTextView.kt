/*
 * Replaces real focus with a flag that setFocused sets, so isFocused, and the marquee scrolling
 * that checks it, follow code rather than user input.
 */
package com.lordaren.rif.widget.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class MarqueeTextView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attr, defStyleAttr) {

    private var _isFocused = false

    override fun isFocused(): Boolean {
        return _isFocused
    }

    /**
     * 通过代码控制marquee启停
     */
    fun setFocused(focused: Boolean) {
        _isFocused = focused
        if (_isFocused) {
            requestFocus()
        } else {
            clearFocus()
        }
    }
}
