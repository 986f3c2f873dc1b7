/*
 * Returns true only when there are pending orders and no respend order is set.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

class PendingPaymentShowCondition(private val page: PendingPaymentPage) : () -> Any? {
    override fun invoke(): Any? {
        return page.pendingOrderCount() != 0 && page.respendOrder() == null
    }
}
