/*
 * Styles the pay button from the page's pay status and attaches its exposure tracking. Status 0
 * gives an enabled, fully opaque button with the continue-payment label; any other status gives a
 * disabled, half-opaque button with the cancelled label.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import colors.fromHex
import com.zaltatro.kuikly.pages.lanren.dtElement
import com.zaltatro.kuikly.pages.lanren.utils.LogUtils
import com.zaltatro.kuikly.pages.lanren.view.PayAnimatorButtonViewAttr
import com.tencent.kuikly.core.base.Color

class PendingPaymentButtonAttr(private val page: PendingPaymentPage): (PayAnimatorButtonViewAttr) -> Unit{
    override fun invoke(attr: PayAnimatorButtonViewAttr){
        attr.absolutePosition(left = 24f, bottom = 0f)
        // Paired with left = 24, subtracting 48 leaves a 24-point gap on each side, so a 375-wide
        // page gives a 327-wide button.
        attr.buttonWidth = (page.pageData.pageViewWidth - 48f)
        attr.buttonHeight = (42f)
        attr.enable = page.payStatus() == 0
        attr.setButtonText(if (page.payStatus() == 0) "继续支付" else "订单已取消")
        attr.buttonTextSize = (16f)
        attr.buttonTextColor = (Color.fromHex("#000000"))
        attr.opacity(if (page.payStatus() == 0) 1f else 0.5f) // alpha
        attr.dtElement {
            eventId("buy_vip_button")
            val trackParams = page.trackParams()
            // Only when a respend order exists are its id and the respend flag added.
            if(page.respendOrder() != null){
                trackParams.put("lr_vip_respend", page.respendOrderId())
                respend(true)
            }
            params(trackParams)
            LogUtils.log("PendingPaymentPage", "buy_vip_button dtElement: ${trackParams}")
        }
    }
}
