/*
 * Registers PendingPaymentPageCancelClickAction as the navigation bar's onCancel handler, and that
 * handler rechecks payStatus at tap time before acting.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage.views.PendingPayNavigationBarEvent

internal class PendingPaymentPageNavBarEventBlock(private val ctx: PendingPaymentPage) : (PendingPayNavigationBarEvent) -> Unit {
    override fun invoke(it: PendingPayNavigationBarEvent) {
        it.onCancel(PendingPaymentPageCancelClickAction(ctx))
    }
}
