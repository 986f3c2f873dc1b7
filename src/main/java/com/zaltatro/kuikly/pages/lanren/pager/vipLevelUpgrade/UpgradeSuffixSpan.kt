/*
 * Renders the suffix text after the price, with weight 600 at size 16 in black.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import colors.parseColor
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextSpan

internal val UpgradeSuffixSpan: (TextSpan) -> Unit = { span: TextSpan ->
    span.text(" 直升解锁V5")
    span.fontWeight600()
    span.fontSize(16f)
    span.color(Color.parseColor("#000000"))
    Unit
}
