/*
 * Places the points-hint toast inside a conditional view, pinned absolutely near the top-right
 * corner. Its z-index of 10 makes it draw over siblings with a lower index.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import com.tencent.kuikly.core.directives.ConditionView

internal class VipLevelUpgradeConditionBlock(
    private val popupView: VipLevelUpgradePopupView
) : (ConditionView) -> Unit {
    override fun invoke(conditionView: ConditionView) {
        conditionView.VipLevelUpgradeToast {
            attr {
                absolutePosition()
                top(43.0f)
                right(7.0f)
                height(20.0f)
                zIndex(10)
                setMessage(VipLevelUpgradePopupView.callGetPointsHint(popupView))
            }
        }
    }
}
