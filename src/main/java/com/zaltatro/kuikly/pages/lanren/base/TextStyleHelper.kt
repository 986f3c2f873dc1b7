package com.zaltatro.kuikly.pages.lanren.base

import com.tencent.kuikly.core.views.TextAttr

/**
 * The pages' shared text styles, applied before a text's own size and colour: the base style of
 * body text (medium weight) and the style of titles (semi-bold).
 */
object TextStyleHelper {
    fun applyBaseStyle(attr: TextAttr) {
        attr.fontWeightMedium()
    }

    fun applyTextStyle(attr: TextAttr) {
        attr.fontWeightSemiBold()
    }
}
