/*
 * Lays out the button's children side by side, with a small top gap and an explicit right margin
 * of zero.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import com.tencent.kuikly.core.views.compose.ButtonAttr

internal object VipLevelUpgradeButtonAttr : (ButtonAttr) -> Unit {
    override fun invoke(buttonAttr: ButtonAttr) {
        buttonAttr.marginTop(8.0f)
        buttonAttr.marginRight(0.0f)
        buttonAttr.flexDirectionRow()
    }
}
