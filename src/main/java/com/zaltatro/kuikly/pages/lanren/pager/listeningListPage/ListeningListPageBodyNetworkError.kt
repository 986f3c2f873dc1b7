/*
 * Configures the network-error view with an attribute builder that carries the page, so the retry
 * action inside it can reach the page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.listeningListPage

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.NetworkErrorView

internal class ListeningListPageBodyNetworkError(val page: ListeningListPage) : (NetworkErrorView) -> Unit {
    override fun invoke(view_networkError: NetworkErrorView) {
        view_networkError.attr(ListeningListPageBodyNetworkErrorAttr(page))
    }
}
