/*
 * Wires the pay button's click to start payment.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.zaltatro.kuikly.pages.lanren.view.PayAnimatorButtonViewEvent

class PendingPaymentButtonEvent(private val page: PendingPaymentPage): (PayAnimatorButtonViewEvent) -> Unit{
    override fun invoke(event: PayAnimatorButtonViewEvent){
        event.buttonClick = {
            if(page.payStatus() == 0){
                page.startPay()
            }
        }

    }
}
