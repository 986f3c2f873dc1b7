/*
 * Turns a div into a flexible spacer by applying VipLevelUpgradeFlexAttr, which pushes later
 * siblings in a row toward the end.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import com.tencent.kuikly.core.views.DivView

internal object VipLevelUpgradeSpacerView : (DivView) -> Unit {
    override fun invoke(spacerView: DivView) {
        spacerView.attr(VipLevelUpgradeFlexAttr)
    }
}
