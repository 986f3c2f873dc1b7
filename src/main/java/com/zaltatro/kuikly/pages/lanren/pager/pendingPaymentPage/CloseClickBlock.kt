/*
 * Click handler that ignores its ClickParams and only calls the dialog's closePageWithDialog.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.tencent.kuikly.core.base.event.ClickParams

class CloseClickBlock(private val dialog: PendingPaymentRetainDialog) : Function1<ClickParams, Unit> {
    override fun invoke(it: ClickParams) {
        dialog.closePageWithDialog()
    }
}
