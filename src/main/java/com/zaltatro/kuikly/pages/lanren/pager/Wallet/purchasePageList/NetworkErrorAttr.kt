/*
 * Styles the network error view by setting a top margin and a title, and wires retry to
 * RetryAction, which reloads the list as a refresh.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.purchasePageList

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.NetworkErrorViewAttr2

internal class NetworkErrorAttr(private val page: PurchasePage) : Function1<NetworkErrorViewAttr2, Unit> {
    override fun invoke(it: NetworkErrorViewAttr2) {
        with(it) {
            marginTop(229f)
            title("")
            onRetry(RetryAction(page))
        }
    }
}
