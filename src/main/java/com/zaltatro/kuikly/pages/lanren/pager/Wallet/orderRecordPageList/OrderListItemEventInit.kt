/*
 * Wires one row's events to fresh handlers that capture the page and this order: a tap opens the
 * order's detail, and the more button selects the order for the action sheet.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList

import com.zaltatro.kuikly.pages.lanren.pager.Wallet.data.OrderItem
import com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList.view.OrderListItemViewEvent

class OrderListItemEventInit (private val ctx: OrderRecordPage, private val order: OrderItem): (OrderListItemViewEvent) -> Unit {

    override fun invoke(event: OrderListItemViewEvent) {
        event.onItemClick(OrderItemClickHandler(ctx, order))
        event.onMoreClick(OrderItemMoreClickHandler(ctx, order))
    }
}
