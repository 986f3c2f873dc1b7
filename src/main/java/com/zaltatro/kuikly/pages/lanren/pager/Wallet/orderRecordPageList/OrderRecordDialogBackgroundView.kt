/*
 * Configures the dialog background div by applying OrderRecordDialogBackgroundAttr to its
 * attributes.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList

import com.tencent.kuikly.core.views.DivView

internal object OrderRecordDialogBackgroundView : (DivView) -> Unit {
    override fun invoke(view: DivView) {
        val that = view
        that.attr(OrderRecordDialogBackgroundAttr)
    }

}
