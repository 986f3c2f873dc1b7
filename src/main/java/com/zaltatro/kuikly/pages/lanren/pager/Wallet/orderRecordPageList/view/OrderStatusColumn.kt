/*
 * Builds the left column of an order row: OrderStatusRowAttr, then a block from
 * OrderDiscountCondition gated by OrderStatusCondition, then the status text, then the time and
 * pay type row.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList.view

import com.zaltatro.kuikly.pages.lanren.pager.Wallet.data.OrderItem
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View

/**
 * OrderStatus列视图（包含状态文本和FormattedTime行）
 */
internal class OrderStatusColumn(
    private val order: OrderItem,
    private val formattedTime: String
) : Function1<DivView, Unit> {
    /**
     * Children are added in call order, so the conditional block precedes the status text and the
     * time row comes last.
     */
    override fun invoke(view: DivView) {
        // OrderStatus 行
        view.attr(OrderStatusRowAttr)

        // 条件视图
        view.vif(
            OrderStatusCondition(order),
            OrderDiscountCondition(order)
        )

        // OrderStatus 状态文本
        view.Text(OrderStatusText(order))

        // FormattedTime 行和PayType
        view.View(FormattedTimeColumn(formattedTime, order))
    }
}
