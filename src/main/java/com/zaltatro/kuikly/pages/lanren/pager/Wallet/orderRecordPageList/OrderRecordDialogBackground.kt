/*
 * Supplies the dialog's custom background by adding one child View, configured by
 * OrderRecordDialogBackgroundView, to the given container.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList

import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.views.View

// dialog - customBackgroundView
internal object OrderRecordDialogBackground : (ViewContainer<*, *>) -> Unit {
    override fun invoke(customBackgroundView: ViewContainer<*, *>) {
        customBackgroundView.View(OrderRecordDialogBackgroundView)
        return
    }

}
