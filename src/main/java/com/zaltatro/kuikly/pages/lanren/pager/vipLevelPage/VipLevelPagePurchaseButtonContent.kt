/*
 * Sets up the VipLevelPurchaseButton child. VipLevelPagePurchaseAttr supplies its attributes and
 * VipLevelPagePurchaseEvent supplies its click wiring, both built from the same page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.VipLevelPurchaseButton

/**
 * VipLevelPurchaseButton 子 View
 */
internal class VipLevelPagePurchaseButtonContent(private val page: VipLevelPage) : (VipLevelPurchaseButton) -> Unit {

    override fun invoke(purchase: VipLevelPurchaseButton) {
        purchase.attr(VipLevelPagePurchaseAttr(page))
        purchase.event(VipLevelPagePurchaseEvent(page))
    }
}
