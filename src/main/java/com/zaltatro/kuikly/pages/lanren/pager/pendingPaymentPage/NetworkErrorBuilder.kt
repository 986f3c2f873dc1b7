/*
 * Builds the network error view by applying the fixed attributes from NetworkErrorAttr, then the
 * events from NetworkErrorEvent, which link retry to this page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.NetworkErrorView

internal class NetworkErrorBuilder(private val page: PendingPaymentPage) : Function1<NetworkErrorView, Unit> {
    override fun invoke(view: NetworkErrorView) {
        view.attr(NetworkErrorAttr)
        view.event(NetworkErrorEvent(page))
    }
}
