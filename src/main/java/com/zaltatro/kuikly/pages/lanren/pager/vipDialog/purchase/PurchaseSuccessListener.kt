/*
 * Purchase success callback that fires the panel's succeeded handler and then its finished
 * handler, in that order; the JSON payload is not read.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

internal class PurchaseSuccessListener(private val panel: PurchaseVIPPanel) :
    (JSONObject) -> Unit {
    override fun invoke(jSONObject: JSONObject) {
        PurchaseVIPPanel.getPanelEvent(panel).onPurchaseSucceeded().invoke()
        PurchaseVIPPanel.getPanelEvent(panel).onPurchaseFinished().invoke()
    }
}
