/*
 * Sets up the network error view by applying NetworkErrorAttr, passing the page on so that the
 * retry action can reach it.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.purchasePageList

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.NetworkErrorView

internal class NetworkErrorViewContent(private val page: PurchasePage) : Function1<NetworkErrorView, Unit> {
    override fun invoke(it: NetworkErrorView) {
        with(it) {
            attr(NetworkErrorAttr(page))
        }
    }
}
