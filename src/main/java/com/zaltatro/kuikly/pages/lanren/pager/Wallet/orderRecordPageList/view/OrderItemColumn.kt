/*
 * Builds one order row: OrderItemRowAttr on the container, then an OrderStatusColumn and an
 * AmountColumn, each in its own child view.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList.view

import com.zaltatro.kuikly.pages.lanren.pager.Wallet.data.OrderItem
import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.View

/**
 * OrderItem主列视图（左侧：OrderStatus和FormattedTime，右侧：金额）
 */
internal class OrderItemColumn(
    private val order: OrderItem,
    private val formattedTime: String,
    private val displayAmountText: String,
    private val hasDiscount: Boolean,
    private val discountAmount: Double
) : Function1<DivView, Unit> {
    /**
     * The five constructor values are split between the children: order and formattedTime go to
     * the status column, and the three amount values go to the amount column, which is added
     * second.
     */
    override fun invoke(view: DivView) {
        // 主容器：左右布局（左侧OrderStatus和FormattedTime，右侧金额）
        view.attr(OrderItemRowAttr)

        // 左侧：OrderStatus 和 FormattedTime 上下排列
        view.View(OrderStatusColumn(order, formattedTime))

        // 右侧：金额
        view.View(AmountColumn(displayAmountText, hasDiscount, discountAmount))
    }
}
