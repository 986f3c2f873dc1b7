/*
 * Handles the navigation bar's cancel tap, passing the cancel action to track only when payStatus
 * is 0.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.zaltatro.kuikly.pages.lanren.utils.track

internal class PendingPaymentPageCancelClickAction(private val ctx: PendingPaymentPage) : () -> Unit {
    override fun invoke() {
        if (ctx.payStatus == 0) {
            ctx.track("cancelOrderClick", action = PendingPaymentPageCancelInnerAction(ctx))
        }
    }
}
