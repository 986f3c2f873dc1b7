/*
 * Writes the order id delivered by a data request back onto the page through setOrderId.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

/**
 * 页面数据请求回调：把回传的数值写回页面。
 */
internal class RequestDataCallback(
    private val page: PendingPaymentPage,
) : (Long) -> Unit {

    override fun invoke(orderId: Long) {
        page.setOrderId(orderId)
    }
}
