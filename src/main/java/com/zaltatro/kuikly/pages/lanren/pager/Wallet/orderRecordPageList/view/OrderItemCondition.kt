/*
 * Content builder for a vif branch: when the branch renders, it adds one view holding an
 * OrderItemColumn built from the same five values, passed in the same order.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList.view

import com.zaltatro.kuikly.pages.lanren.pager.Wallet.data.OrderItem
import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.View

/**
 * OrderItem条件视图
 */
internal class OrderItemCondition(
    private val order: OrderItem,
    private val formattedTime: String,
    private val displayAmountText: String,
    private val hasDiscount: Boolean,
    private val discountAmount: Double
) : Function1<ConditionView, Unit> {
    override fun invoke(view: ConditionView) {
        view.View(OrderItemColumn(order, formattedTime, displayAmountText, hasDiscount, discountAmount))
    }
}
