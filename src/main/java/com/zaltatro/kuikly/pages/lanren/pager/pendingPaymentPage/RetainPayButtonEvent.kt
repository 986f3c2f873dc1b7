/*
 * Handles a pay button tap. It broadcasts a purchase notification that carries the dialog's trace
 * ID, then closes the page together with the dialog.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.zaltatro.kuikly.pages.lanren.view.PayAnimatorButtonViewEvent
import com.tencent.kuikly.core.module.NotifyModule
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

/**
 * Retain pay button event.
 */
internal class RetainPayButtonEvent(private val ctx: PendingPaymentRetainDialog) : ((PayAnimatorButtonViewEvent) -> Unit) {

    override fun invoke(event: PayAnimatorButtonViewEvent) {
        event.setButtonClick {
            val notifyModule = this@RetainPayButtonEvent.ctx.acquireModule<NotifyModule>("KRNotifyModule")

            val param = JSONObject().apply {
                put("traceId", ctx.readTraceId())
            }
            // The post comes before closePageWithDialog, the same order the cancel button uses.
            notifyModule.postNotify("PendingPaymentPurchaseEvent", param)

            this@RetainPayButtonEvent.ctx.closePageWithDialog()
        }
    }
}
