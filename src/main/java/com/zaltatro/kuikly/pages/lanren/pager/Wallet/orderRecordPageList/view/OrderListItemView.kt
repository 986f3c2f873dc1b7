package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList.view

import com.tencent.kuikly.core.base.ViewContainer

/**
 * Each call creates a new OrderListItemView and passes it, with init, to addChild.
 */
fun ViewContainer<*, *>.OrderListItemView(init: OrderListItemView.() -> Unit) {
    addChild(OrderListItemView(), init)
}
