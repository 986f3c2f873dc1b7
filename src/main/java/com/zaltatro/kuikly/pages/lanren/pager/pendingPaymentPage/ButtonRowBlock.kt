/*
 * Builds the dialog's bottom row: it applies ButtonAttrBlock styling, then adds a plain Button and
 * then a PayAnimatorButton, each configured by a block holding the same dialog.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.zaltatro.kuikly.pages.lanren.view.PayAnimatorButton
import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.compose.Button

class ButtonRowBlock(
    private val dialog: PendingPaymentRetainDialog
) : Function1<DivView, Unit> {
    override fun invoke(flexbox: DivView) {
        flexbox.attr(ButtonAttrBlock)
        flexbox.Button(ButtonBlock(dialog))
        flexbox.PayAnimatorButton(PayAnimatorButtonBlock(dialog))
    }
}
