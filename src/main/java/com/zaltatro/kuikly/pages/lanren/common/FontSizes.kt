package com.zaltatro.kuikly.pages.lanren.common

import com.tencent.kuikly.core.views.TextAttr
import com.tencent.kuikly.core.views.TextSpan

/** The font size, scaled with the user's font-size setting. */
fun TextAttr.fontSizeAdapted(size: Float) = fontSize(size, true)

/** A title's style: its font size. */
fun TextAttr.applyStyle(size: Float) = fontSize(size)

/** A rich text span's font size, scaled with the user's font-size setting. */
fun TextSpan.fontSizeAdapted(size: Float) = attr.fontSize(size, true)
