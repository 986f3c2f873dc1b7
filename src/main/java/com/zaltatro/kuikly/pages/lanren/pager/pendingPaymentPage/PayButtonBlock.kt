/*
 * Builds the pay button area from helper classes that all get the same page: container attributes,
 * then a vif/velse pair choosing one of two bodies, then an animated button.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.zaltatro.kuikly.pages.lanren.view.PayAnimatorButton
import com.tencent.kuikly.core.directives.velse
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.DivView

internal class PayButtonBlock(private val page: PendingPaymentPage) : (DivView) -> Unit {
    override fun invoke(it: DivView) {
        it.attr(PayButtonAttr(page))
        it.vif(PayButtonVifCondition(page), PayButtonVifBody(page))
        it.velse(PayButtonElseBody(page))
        // This sits outside both branches, so it is built whichever body the condition picks.
        it.PayAnimatorButton {
            attr(PayAnimatorButtonAttr(page))
            event(PayAnimatorButtonEvent(page))
        }
    }
}
