/*
 * Condition for the loading branch: true only when PendingPaymentPage.stateOf for the page equals
 * the value of PageState.LOADING.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.zaltatro.kuikly.pages.lanren.view.status.PageState

internal class LoadingStateCheck(private val page: PendingPaymentPage) : Function0<Boolean> {
    override fun invoke(): Boolean {
        return PendingPaymentPage.stateOf(page) == PageState.LOADING.value
    }
}
