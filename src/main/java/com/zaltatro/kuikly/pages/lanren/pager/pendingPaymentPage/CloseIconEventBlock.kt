/*
 * Attaches a CloseClickBlock to the close icon's click event, so a tap goes through the dialog's
 * close call.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.tencent.kuikly.core.views.ImageEvent

class CloseIconEventBlock(
    private val dialog: PendingPaymentRetainDialog
) : Function1<ImageEvent, Unit> {
    override fun invoke(event: ImageEvent) {
        event.click(CloseClickBlock(dialog))
    }
}
