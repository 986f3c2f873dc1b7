/*
 * Condition for the error branch: true only when PendingPaymentPage.stateOf for the page equals
 * PageState.ERROR's value.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.zaltatro.kuikly.pages.lanren.view.status.PageState

internal class ErrorStateCheck(private val page: PendingPaymentPage) : Function0<Boolean> {
    override fun invoke(): Boolean {
        return PendingPaymentPage.stateOf(page) == PageState.ERROR.value
    }
}
