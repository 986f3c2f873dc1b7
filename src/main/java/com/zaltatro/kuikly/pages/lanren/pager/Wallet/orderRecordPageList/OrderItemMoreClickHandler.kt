/*
 * Handler for an order's more button: it stores the order as selectedItem first, then sets
 * showActionSheet to true.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList

import com.zaltatro.kuikly.pages.lanren.pager.Wallet.data.OrderItem

class OrderItemMoreClickHandler (private val ctx: OrderRecordPage, private val order: OrderItem): () -> Unit {

    override fun invoke() {
        ctx.selectedItem = order
        ctx.showActionSheet = true
    }
}
