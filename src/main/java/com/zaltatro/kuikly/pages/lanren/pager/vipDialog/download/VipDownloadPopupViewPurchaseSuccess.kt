/*
 * Handles a successful purchase by closing the page with its dialog; the result payload is not
 * read.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

class VipDownloadPopupViewPurchaseSuccess(private val view: VipDownloadPopupView) : (JSONObject) -> Unit {

    override fun invoke(result: JSONObject) {
        view.closePageWithDialog()
    }
}
