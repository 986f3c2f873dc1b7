/*
 * Fills the dialog's custom content container by handing it to the page's
 * createCustomActionSheetContent, so the page builds that content.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList

import com.tencent.kuikly.core.base.ViewContainer

// dialog - customContentView
internal class OrderRecordDialogContent(
    private val page: OrderRecordPage
) : (ViewContainer<*, *>) -> Unit {
    override fun invoke(customContentView: ViewContainer<*, *>) {
        page.createCustomActionSheetContent(customContentView)
        return
    }

}
