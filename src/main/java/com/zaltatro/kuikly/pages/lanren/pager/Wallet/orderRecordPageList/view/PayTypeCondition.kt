/*
 * Content builder for the pay type branch of FormattedTimeColumn's vif: adds one text view styled
 * through PayTypeTextView for the order.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList.view

import com.zaltatro.kuikly.pages.lanren.pager.Wallet.data.OrderItem
import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.Text

/**
 * PayType条件视图
 */
internal class PayTypeCondition(
    private val order: OrderItem
) : Function1<ConditionView, Unit> {
    override fun invoke(view: ConditionView) {
        view.Text(PayTypeTextView(order))
    }
}
