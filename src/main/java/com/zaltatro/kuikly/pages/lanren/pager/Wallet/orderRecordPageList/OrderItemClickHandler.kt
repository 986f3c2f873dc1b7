/*
 * A tap handler bound to one order; when invoked, it asks the page to open that order's detail.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList

import com.zaltatro.kuikly.pages.lanren.pager.Wallet.data.OrderItem

class OrderItemClickHandler (private val ctx: OrderRecordPage, private val order: OrderItem): () -> Unit {

    override fun invoke() {
        ctx.openOrderDetail(order)
    }
}
