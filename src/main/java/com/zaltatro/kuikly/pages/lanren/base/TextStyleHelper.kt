package com.zaltatro.kuikly.pages.lanren.base

import com.tencent.kuikly.core.views.TextAttr

/** The pages' plain text style: regular weight, sized in dp so that it keeps the layout's size. */
fun TextAttr.applyBaseTextStyle() = apply {
    fontWeight400()
    useDpFontSizeDim(true)
}
