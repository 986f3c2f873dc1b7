/*
 * Fills in the button's element data: a fixed id, the params the popup builds, and visible set to
 * true.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import com.zaltatro.kuikly.pages.lanren.DtElement

internal class BuyButtonDtElementInit(private val popup: VipLevelUpgradePopupView) : (DtElement) -> Unit {
    override operator fun invoke(dt: DtElement) {
        dt.id("buy_vip_button")
        dt.params(VipLevelUpgradePopupView.callBuildBuyButtonParams(popup))
        dt.visible(true)
    }
}
