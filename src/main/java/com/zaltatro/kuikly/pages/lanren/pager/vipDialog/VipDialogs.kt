package com.zaltatro.kuikly.pages.lanren.pager.vipDialog

import com.zaltatro.kuikly.pages.lanren.base.BasePage
import com.zaltatro.kuikly.pages.lanren.common.showDialog

/**
 * Opens the VIP purchase dialog (the page registered as PurchaseVIPDialog) over [page], telling
 * it where it was opened from ([sourceType], [sceneId]) and the visit's [traceId].
 */
fun showVipDialog(page: BasePage, sourceType: Int, sceneId: String, traceId: String) =
    page.showDialog(
        "PurchaseVIPDialog",
        mapOf("sourceType" to sourceType, "sceneId" to sceneId, "traceId" to traceId)
    )
