/*
 * Registers a ButtonClick on a div's event scope, so each click on that div reaches the page's
 * openPurchasedRead.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.purchasePageList

import com.tencent.kuikly.core.views.DivEvent

internal class ButtonEvent(private val page: PurchasePage) : (DivEvent) -> Unit {
    override fun invoke(it: DivEvent) {
        it.click(ButtonClick(page))
    }
}
