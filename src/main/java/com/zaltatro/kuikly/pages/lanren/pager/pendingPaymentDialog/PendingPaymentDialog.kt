package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentDialog

import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.views.AlertDialog
import com.zaltatro.kuikly.pages.lanren.base.BasePage
import com.zaltatro.kuikly.pages.lanren.data.vip.PendingOrderModel

/**
 * The reminder of an unpaid VIP order the app shows over any screen (opened with the order,
 * "data", and "traceId"): paying opens the pending payment page with the same trace id.
 */
class PendingPaymentDialog : BasePage() {
    private val order: PendingOrderModel?
        get() = pageData.params.optString("data").takeIf { it.isNotEmpty() }?.let {
            try {
                PendingOrderModel.fromJson(it)
            } catch (e: Exception) {
                null
            }
        }

    override fun body(): ViewBuilder {
        val ctx = this
        return {
            AlertDialog {
                attr {
                    showAlert(true)
                    title("您有一笔待支付订单")
                    message(ctx.order?.let { o ->
                        val name = o.suitsView?.productName ?: o.orderView?.name ?: ""
                        val price = o.orderView?.formattedPrice ?: o.suitsView?.formattedPrice ?: ""
                        if (price.isEmpty()) name else "$name  ¥$price"
                    } ?: "")
                    actionButtons("暂不支付", "去支付")
                }
                event {
                    clickActionButton { index -> ctx.choose(index == 1) }
                    clickBackgroundMask { ctx.choose(false) }
                }
            }
        }
    }

    private fun choose(pay: Boolean) {
        if (pay) openPage("PendingPaymentPage", mapOf("traceId" to pageData.params.optString("traceId")))
        closePageWithDialog()
    }
}
