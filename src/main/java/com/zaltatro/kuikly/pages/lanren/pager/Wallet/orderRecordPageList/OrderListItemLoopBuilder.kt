/*
 * Loop-directive builder: for every order element, it adds one OrderListItemView to the loop
 * container, built from the order, the page and the element's index.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList

import com.zaltatro.kuikly.pages.lanren.pager.Wallet.data.OrderItem
import com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList.view.OrderListItemView
import com.tencent.kuikly.core.directives.LoopDirectivesView

class OrderListItemLoopBuilder (private val ctx: OrderRecordPage): (LoopDirectivesView<OrderItem>, OrderItem, Int, Int) -> Unit {

    override fun invoke(containerView: LoopDirectivesView<OrderItem>, element: OrderItem, index: Int, count: Int) {
        val order = element
        // The index is passed on to OrderListItemAttrInit, which marks only index 0 as the first
        // item.
        containerView.OrderListItemView(OrderListItemInit(order, ctx, index))
    }
}
