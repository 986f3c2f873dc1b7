/*
 * Handles the dialog's init-data response: on status 0 it decodes "data" as
 * RetentionVipResourceListView and diff-updates the dialog's resList with the decoded list.
 * Whatever the outcome, pageState ends as SUCCESS.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import codec.JsonCodec
import com.zaltatro.kuikly.pages.lanren.data.resource.RetentionVipResourceListView
import com.zaltatro.kuikly.pages.lanren.utils.LogUtils
import com.zaltatro.kuikly.pages.lanren.view.status.PageState
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

class InitDataResponseCallback(private val dialog: PendingPaymentRetainDialog) : Function1<JSONObject?, Unit> {
    override fun invoke(response: JSONObject?) {

        // A null response or any nonzero status skips parsing entirely, and resList keeps its
        // previous contents.
        if (response != null && response.optInt("status") == 0) {
            try {
                // a response without "data" skips parsing
                val dataObject = response.optJSONObject("data")
                if (dataObject != null) {
                    val retentionVipResource = JsonCodec.fromJson(RetentionVipResourceListView, dataObject.toString())
                    val recommendList = retentionVipResource.list
                    // A null or empty list leaves resList as it was instead of clearing it.
                    if (!recommendList.isNullOrEmpty()) {
                        dialog.resList.diffUpdate(recommendList)
                    }
                }
            } catch (e: Exception) {
                LogUtils.error("PendingPaymentRetainDialog", "initData error: $e")
            }
        }
        // Parse errors and a missing "data" also reach here.
        dialog.pageState = PageState.SUCCESS
    }
}
