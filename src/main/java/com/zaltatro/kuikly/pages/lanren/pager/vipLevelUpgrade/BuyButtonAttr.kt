/*
 * Styles the buy button. It has 12 margins on each side and a height of 42, and its 21 radius is
 * half that height, which gives fully rounded ends.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import colors.parseColor
import com.zaltatro.kuikly.pages.lanren.dtElement
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.compose.ButtonAttr

internal class BuyButtonAttr(private val popup: VipLevelUpgradePopupView) : (ButtonAttr) -> Unit {
    override operator fun invoke(attr: ButtonAttr) {
        attr.marginTop(17f)
        attr.marginLeft(12f)
        attr.marginRight(12f)
        attr.height(42f)
        attr.backgroundColor(Color.parseColor("#FFD47F"))
        attr.borderRadius(21f)
        // Exposure reporting only once a suite is available
        if (VipLevelUpgradePopupView.callGetSuite(popup) != null) {
            // While the suite is null, no element data is attached at all.
            attr.dtElement(BuyButtonDtElementInit(popup))
        }
    }
}
