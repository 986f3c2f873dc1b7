package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import codec.JsonCodec
import com.zaltatro.kuikly.pages.lanren.data.resource.RetentionVipResourceListView
import com.zaltatro.kuikly.pages.lanren.utils.LogUtils
import com.zaltatro.kuikly.pages.lanren.view.status.PageState
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

class InitDataResponseCallback(private val dialog: PendingPaymentRetainDialog) : Function1<JSONObject?, Unit> {
    override fun invoke(response: JSONObject?) {

        // A null response or nonzero status skips parsing but still ends in SUCCESS.
        if (response != null && response.optInt("status") == 0) {
            try {
                // a response without "data" leaves the page state untouched
                val dataObject = response.optJSONObject("data") ?: return
                val retentionVipResource = JsonCodec.fromJson(RetentionVipResourceListView, dataObject.toString())
                val recommendList = retentionVipResource.list
                // An empty or missing list keeps the current resList rather than clearing it.
                if (!recommendList.isNullOrEmpty()) {
                    dialog.resList.diffUpdate(recommendList)
                }
            } catch (e: Exception) {
                LogUtils.error("PendingPaymentRetainDialog", "initData error: $e")
            }
        }
        // Parse errors also reach here; only a missing "data" returns first.
        dialog.pageState = PageState.SUCCESS
    }
}
