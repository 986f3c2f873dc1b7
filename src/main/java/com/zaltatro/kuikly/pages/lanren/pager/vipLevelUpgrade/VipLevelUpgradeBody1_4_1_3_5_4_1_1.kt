/*
 * Fills a DtElement with the fixed name lr_vip_val and a value taken from the popup view's
 * buy-button parameters.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import com.zaltatro.kuikly.pages.lanren.DtElement

internal class VipLevelUpgradeBody1_4_1_3_5_4_1_1(private val view: VipLevelUpgradePopupView) : Function1<DtElement, Unit> {
    override fun invoke(element: DtElement) {
        element.setName("lr_vip_val")
        // The value is fetched on each invoke and is not cached in this object.
        element.setValue(VipLevelUpgradePopupView.callBuildBuyButtonParams(view))
    }
}
