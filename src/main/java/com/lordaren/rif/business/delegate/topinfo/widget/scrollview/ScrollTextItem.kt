package com.lordaren.rif.business.delegate.topinfo.widget.scrollview

import android.graphics.Color
import androidx.annotation.ColorInt

/**
 * A text item of CustomScrollView (type 1) that may carry its own text colour.
 */
class ScrollTextItem : CustomScrollView.ScrollItem(1) {
    @ColorInt
    var textColor: Int = Color.WHITE
        private set

    fun setColor(@ColorInt color: Int) {
        textColor = color
    }
}
