/*
 * Forwards a click on the buy button to the popup's purchase call. The click params are ignored.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import com.tencent.kuikly.core.base.event.ClickParams

internal class BuyButtonClickHandler(private val popup: VipLevelUpgradePopupView) : (ClickParams) -> Unit {
    override operator fun invoke(params: ClickParams) {
        VipLevelUpgradePopupView.callPurchase(popup)
    }
}
