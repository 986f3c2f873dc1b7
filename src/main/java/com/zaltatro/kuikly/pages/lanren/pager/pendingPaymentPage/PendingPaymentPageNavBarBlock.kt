/*
 * Wires the custom navigation bar, taking its attributes (width and cancel visibility) from
 * PendingPaymentPageNavBarAttrBlock and its events from PendingPaymentPageNavBarEventBlock, both
 * built from the same page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage.views.PendingPayNavigationBarView

internal class PendingPaymentPageNavBarBlock(private val ctx: PendingPaymentPage) : (PendingPayNavigationBarView) -> Unit {
    override fun invoke(it: PendingPayNavigationBarView) {
        it.attr(PendingPaymentPageNavBarAttrBlock(ctx))
        it.event(PendingPaymentPageNavBarEventBlock(ctx))
    }
}
