/*
 * Draws a bold ¥ sign at size 28 in #3F2D00, which is half the 56 used for the price digits beside
 * it.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextSpan
import sn.hexColor

internal object VipLevelUpgradeBody1_4_1_3_5_4_3_2_1 : Function1<TextSpan, Unit> {
    override fun invoke(span: TextSpan) {
        span.fontSize(28f)
        span.fontWeightBold()
        span.color(Color.hexColor("#3F2D00"))
        span.text("¥")
    }
}
