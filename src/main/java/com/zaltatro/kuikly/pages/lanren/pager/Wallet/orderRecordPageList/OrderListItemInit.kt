/*
 * Configures one OrderListItemView: its attributes come from OrderListItemAttrInit and its events
 * from OrderListItemEventInit, both built from the same order and page, and only the attribute
 * builder receives the index.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList

import com.zaltatro.kuikly.pages.lanren.pager.Wallet.data.OrderItem
import com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList.view.OrderListItemView

class OrderListItemInit (private val order: OrderItem, private val ctx: OrderRecordPage, private val index: Int): (OrderListItemView) -> Unit {

    override fun invoke(view: OrderListItemView) {
        view.attr(OrderListItemAttrInit(order, ctx, index))
        view.event(OrderListItemEventInit(ctx, order))
    }
}
