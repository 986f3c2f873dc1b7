/*
 * Sets the purchase view's onPurchaseClick to a VipLevelPagePurchaseClickHandler, so purchase
 * clicks reach page.onPurchaseClick.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.VipLevelPurchaseViewEvent

internal class VipLevelPagePurchaseEvent(private val page: VipLevelPage) :
    (VipLevelPurchaseViewEvent) -> Unit {

    override fun invoke(event: VipLevelPurchaseViewEvent) {
        event.onPurchaseClick = VipLevelPagePurchaseClickHandler(page)
    }
}
