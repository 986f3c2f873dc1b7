/*
 * Fixed style for the suffix that follows the count, matching the label: size 10, weight 600, dp
 * sizing, bottom margin 3.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import colors.fromStrings
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextAttr

internal val VipCouponSuffixAttr: (TextAttr) -> Unit = { node ->
    node.text("")
    node.fontSize(10.0f)
    node.color(Color.fromStrings("", ""))
    node.fontWeight600()
    node.useDpFontSizeDim(true)
    node.marginBottom(3.0f)
}
