/*
 * Handles a failed purchase by showing its message through the page's bridge module; the error
 * code is ignored.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.zaltatro.kuikly.pages.lanren.base.PageContextHelper

class VipDownloadPopupViewPurchaseError(private val view: VipDownloadPopupView) : (Int, String) -> Unit {

    override fun invoke(code: Int, message: String) {
        PageContextHelper.getBridgeModule(view).showMessage(message)
    }
}
