package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList

import com.zaltatro.kuikly.pages.lanren.pager.Wallet.data.OrderItem
import com.zaltatro.kuikly.pages.lanren.pager.Wallet.data.OrderRecordType
import com.tencent.kuikly.core.reactive.collection.ObservableList

class OrderListProvider (private val ctx: OrderRecordPage): () -> ObservableList<OrderItem> {

    override fun invoke(): ObservableList<OrderItem> {
        // Consumption records have their own list; every other type shows the recharge list
        return if (ctx.currentType == OrderRecordType.CONSUMPTION) {
            ctx.viewModel.consumptionOrders()
        } else {
            ctx.viewModel.rechargeOrders()
        }
    }
}
