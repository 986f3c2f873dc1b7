/*
 * Condition for the network-error branch: true only when PendingPaymentPage.stateOf for the page
 * equals the value of PageState.NETWORK_ERROR.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.zaltatro.kuikly.pages.lanren.view.status.PageState

internal class NetworkErrorStateCheck(private val page: PendingPaymentPage) : Function0<Boolean> {
    override fun invoke(): Boolean {
        return PendingPaymentPage.stateOf(page) == PageState.NETWORK_ERROR.value
    }
}
