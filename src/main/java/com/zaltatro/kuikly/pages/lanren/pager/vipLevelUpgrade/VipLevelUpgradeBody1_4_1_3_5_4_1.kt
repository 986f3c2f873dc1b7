/*
 * Lays the column out vertically with centered children and a right margin from the caller, then
 * attaches a dtElement built from the popup view.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import com.zaltatro.kuikly.pages.lanren.dtElement
import com.tencent.kuikly.core.views.DivAttr

internal class VipLevelUpgradeBody1_4_1_3_5_4_1(private val margin: Float, private val view: VipLevelUpgradePopupView) : Function1<DivAttr, Unit> {
    override fun invoke(attr: DivAttr) {
        attr.flexDirectionColumn()
        attr.alignItemsCenter()
        // The margin is a constructor argument, so each column instance can be spaced differently.
        attr.marginRight(margin)
        attr.dtElement(VipLevelUpgradeBody1_4_1_3_5_4_1_1(view))
    }
}
