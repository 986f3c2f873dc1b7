/*
 * Purchase callback that closes the page with closePage, whatever the result object contains.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

/**
 * iOS 购买回调：关闭页面。
 */
internal class PurchaseIosCloseHandler(
    private val page: PendingPaymentPage,
) : (JSONObject) -> Unit {

    override fun invoke(result: JSONObject) {
        page.closePage()
    }
}
