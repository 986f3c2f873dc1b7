/*
 * Sizes and labels the dialog's pay button with a 12f left margin. It also tags the button as the
 * report element "buy_vip_button", using parameters read from the dialog and logged for debugging.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.zaltatro.kuikly.pages.lanren.dtElement
import com.zaltatro.kuikly.pages.lanren.utils.LogUtils
import com.zaltatro.kuikly.pages.lanren.view.PayAnimatorButtonViewAttr

/**
 * Retain pay button attr.
 */
internal class RetainPayButtonAttr(private val ctx: PendingPaymentRetainDialog) : ((PayAnimatorButtonViewAttr) -> Unit) {

    override fun invoke(attr: PayAnimatorButtonViewAttr) {
        attr.setButtonWidth(112f)
        attr.setButtonHeight(42f)

        val buyVipText = "继续畅听"
        attr.setButtonText(buyVipText)
        attr.marginLeft(12f)

        attr.dtElement {
            elementId("buy_vip_button")
            // The parameters are read when the dtElement block runs, and the same value is both
            // reported and logged.
            val reportParams = this@RetainPayButtonAttr.ctx.readReportParams()
            this.reportParams(
                reportParams
            )
            LogUtils.debug(
                "PendingPaymentRetainDialog",
                "buy_vip_button dtElement: $reportParams",
            )
        }
    }
}
