/*
 * Retry handler that reloads the purchase list with isRefresh set to true.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.purchasePageList

internal class RetryAction(private val page: PurchasePage) : Function0<Unit> {
    override fun invoke()  {
        page.loadPurchaseList(isRefresh = true)
    }
}
