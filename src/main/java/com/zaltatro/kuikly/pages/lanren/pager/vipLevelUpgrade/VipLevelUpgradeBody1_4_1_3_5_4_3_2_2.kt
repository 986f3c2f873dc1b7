/*
 * Shows the suite's formatted price as bold 56-size text in #3F2D00, matching the color of the ¥
 * span.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import com.zaltatro.kuikly.pages.lanren.common.TextStyles
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextSpan
import sn.hexColor

internal class VipLevelUpgradeBody1_4_1_3_5_4_3_2_2(private val view: VipLevelUpgradePopupView) : Function1<TextSpan, Unit> {
    override fun invoke(span: TextSpan) {
        // The size is set through TextStyles.setFontSize, while the ¥ span calls span.fontSize
        // directly.
        TextStyles.setFontSize(span, 56f)
        span.fontWeightBold()
        span.color(Color.hexColor("#3F2D00"))
        val suite = VipLevelUpgradePopupView.callGetSuite(view)
        // If there is no suite or no formattedPrice, the span gets an empty string and only the ¥
        // sign is visible.
        val formattedPrice = suite?.formattedPrice ?: ""
        span.text(formattedPrice)
    }
}
