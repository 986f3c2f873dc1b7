/*
 * Purchase error callback that shows the message as a toast on the page context; the error code is
 * not used.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

import com.zaltatro.kuikly.pages.lanren.base.PageContextHelper

internal class PurchaseErrorListener(private val panel: PurchaseVIPPanel) :
    (Int, String) -> Unit {
    override fun invoke(errorCode: Int, message: String) {
        PageContextHelper.getPageContext(panel).showToast(message)
    }
}
