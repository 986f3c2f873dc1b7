/*
 * Renders the currency symbol in bold black at size 12, smaller than the 18 used for the price.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import colors.parseColor
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextSpan

internal val PriceSymbolSpan: (TextSpan) -> Unit = { span: TextSpan ->
    span.text("¥")
    span.fontWeightBold()
    span.fontSize(12f)
    span.color(Color.parseColor("#000000"))
    Unit
}
