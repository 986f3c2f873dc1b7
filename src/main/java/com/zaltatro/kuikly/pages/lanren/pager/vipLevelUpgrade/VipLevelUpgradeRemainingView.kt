/*
 * Renders a small line of text that places the popup's remaining points between a fixed prefix and
 * a fixed suffix.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import colors.hexColor
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextView

internal class VipLevelUpgradeRemainingView(
    private val popupView: VipLevelUpgradePopupView
) : (TextView) -> Unit {
    override fun invoke(remainingView: TextView) {
        remainingView.attr {
            // For example, if callGetRemainingPoints returns 120, that number appears between the
            // two fixed parts with no added spacing.
            text("\u8fd8\u9700" + VipLevelUpgradePopupView.callGetRemainingPoints(popupView) + "\u6210\u957f\u503c")
            fontWeight400()
            fontSize(12.0f)
            color(Color.hexColor("#7F000000"))
        }
    }
}
