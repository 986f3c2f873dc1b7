package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentDialog

import com.zaltatro.kuikly.pages.lanren.base.AlertDialogPage
import com.zaltatro.kuikly.pages.lanren.data.vip.PendingOrderModel

/**
 * The reminder of an unpaid VIP order the app shows over any screen (opened with the order,
 * "data", and "traceId"): paying opens the pending payment page with the same trace id.
 */
class PendingPaymentDialog : AlertDialogPage("您有一笔待支付订单", "暂不支付", "去支付") {
    private val order: PendingOrderModel?
        get() = pageData.params.optString("data").takeIf { it.isNotEmpty() }?.let {
            try {
                PendingOrderModel.fromJson(it)
            } catch (e: Exception) {
                null
            }
        }

    override fun message() = order?.let { o ->
        val name = o.suitsView?.productName ?: o.orderView?.name ?: ""
        val price = o.orderView?.formattedPrice ?: o.suitsView?.formattedPrice ?: ""
        if (price.isEmpty()) name else "$name  ¥$price"
    } ?: ""

    override fun choose(secondButton: Boolean) {
        if (secondButton) openPage("PendingPaymentPage", mapOf("traceId" to pageData.params.optString("traceId")))
    }
}
