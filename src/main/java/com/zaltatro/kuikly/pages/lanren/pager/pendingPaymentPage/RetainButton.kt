/*
 * Configures the dialog's cancel button. It applies RetainCancelButtonAttr styling, and on click
 * it broadcasts a cancel notification and then closes the page together with the owning
 * PendingPaymentRetainDialog.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.tencent.kuikly.core.module.NotifyModule
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.views.compose.ButtonView

/**
 * Retain cancel button.
 */
internal class RetainButton(private val ctx: PendingPaymentRetainDialog) : ((ButtonView) -> Unit) {

    override fun invoke(buttonView: ButtonView) {
        with(buttonView) {
            attr(RetainCancelButtonAttr)

            event {
                click {
                    val notifyModule = this@RetainButton.ctx.acquireModule<NotifyModule>("KRNotifyModule")
                    // The notification carries an empty JSON object, so listeners get only the
                    // event name "PendingPaymentCancelEvent" and no data.
                    notifyModule.postNotify("PendingPaymentCancelEvent", JSONObject())
                    ctx.closePageWithDialog()
                }
            }
        }
    }
}
