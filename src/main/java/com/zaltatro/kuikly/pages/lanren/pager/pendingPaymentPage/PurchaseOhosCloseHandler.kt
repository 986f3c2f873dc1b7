/*
 * OhOs purchase callback that closes the page through closePageWithDialog rather than closePage,
 * whatever the result holds.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

internal class PurchaseOhosCloseHandler(
    private val page: PendingPaymentPage,
) : (JSONObject) -> Unit {

    override fun invoke(result: JSONObject) {
        page.closePageWithDialog()
    }
}
