/*
 * Callback that delegates directly to the page's cancelOrder each time it is invoked.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

/*
 * 取消订单
 */
internal class PendingPaymentPageCancelInnerAction(private val ctx: PendingPaymentPage) : () -> Unit {
    override fun invoke() {
        ctx.cancelOrder()
    }
}
