/*
 * Click handler that forwards every click on the purchase button to the page's openPurchasedRead.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.purchasePageList

import com.tencent.kuikly.core.base.event.ClickParams

internal class ButtonClick(private val page: PurchasePage) : (ClickParams) -> Unit {
    override fun invoke(it: ClickParams) { page.openPurchasedRead() }
}
