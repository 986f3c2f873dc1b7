/*
 * Configures the animated pay button with an attribute block and an event block that both hold the
 * same dialog, applying attributes before registering events.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.zaltatro.kuikly.pages.lanren.view.PayAnimatorButtonView

class PayAnimatorButtonBlock(
    private val dialog: PendingPaymentRetainDialog
) : Function1<PayAnimatorButtonView, Unit> {
    override fun invoke(payAnimatorButtonView: PayAnimatorButtonView) {
        payAnimatorButtonView.attr(PayAnimatorButtonAttrBlock(dialog))
        payAnimatorButtonView.event(PayAnimatorButtonEventBlock(dialog))
    }
}
