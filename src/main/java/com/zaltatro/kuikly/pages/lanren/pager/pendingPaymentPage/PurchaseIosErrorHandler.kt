/*
 * iOS purchase error handler that shows only the message as a toast through the page's bridge.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.zaltatro.kuikly.pages.lanren.base.getBridge

internal class PurchaseIosErrorHandler(
    private val page: PendingPaymentPage,
) : (Int, String) -> Unit {

    override fun invoke(code: Int, message: String) {
        page.getBridge().showToast(message)
    }
}
