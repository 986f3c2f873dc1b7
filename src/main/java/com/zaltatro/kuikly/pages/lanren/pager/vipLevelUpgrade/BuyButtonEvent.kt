/*
 * Registers only the click handler on the buy button.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import com.tencent.kuikly.core.views.compose.ButtonEvent

internal class BuyButtonEvent(private val popup: VipLevelUpgradePopupView) : (ButtonEvent) -> Unit {
    override operator fun invoke(e: ButtonEvent) {
        e.click(BuyButtonClickHandler(popup))
    }
}
