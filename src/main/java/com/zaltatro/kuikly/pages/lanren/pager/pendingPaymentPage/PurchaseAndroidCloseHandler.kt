/*
 * Android purchase callback that closes the page whatever the JSON result contains.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

internal class PurchaseAndroidCloseHandler(
    private val page: PendingPaymentPage,
) : (JSONObject) -> Unit {

    override fun invoke(result: JSONObject) {
        page.closePage()
    }
}
