/*
 * Lays out the network-error view to fill the page viewport height with centred content, and wires
 * its retry callback to the page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.listeningListPage

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.NetworkErrorViewAttr2

internal class ListeningListPageBodyNetworkErrorAttr(val page: ListeningListPage) : (NetworkErrorViewAttr2) -> Unit {
    override fun invoke(attr_networkError: NetworkErrorViewAttr2) {
        attr_networkError.flex(1f)
        attr_networkError.height(attr_networkError.pagerData.pageViewHeight)
        attr_networkError.justifyContentCenter()
        attr_networkError.alignItemsCenter()
        // Leaving the error branch depends on triggerRefresh eventually changing pageState away
        // from NETWORK_ERROR.
        attr_networkError.onRetry(ListeningListPageBodyNetworkErrorRetry(page))
    }
}
