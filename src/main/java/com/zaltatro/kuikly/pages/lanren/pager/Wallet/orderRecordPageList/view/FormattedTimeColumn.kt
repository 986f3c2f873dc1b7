/*
 * Builds the time row under the order status: row attributes, the formatted time text, then the
 * pay type text when FormattedTimeCondition passes for the order.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList.view

import com.zaltatro.kuikly.pages.lanren.pager.Wallet.data.OrderItem
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Text

/**
 * FormattedTime列视图（包含时间文本和可选的PayType）
 */
internal class FormattedTimeColumn(
    private val formattedTime: String,
    private val order: OrderItem
) : Function1<DivView, Unit> {
    /**
     * The pay type text is added after the time text in child order, and the 8 left margin in
     * PayTypeTextAttr spaces it from the time.
     */
    override fun invoke(view: DivView) {
        // FormattedTime 行
        view.attr(FormattedTimeRowAttr)

        // FormattedTime 文本
        view.Text(FormattedTimeText(formattedTime))

        // PayType 文本（如果有）- 在FormattedTime行内，通过margin-left间隔
        view.vif(
            FormattedTimeCondition(order),
            PayTypeCondition(order)
        )
    }
}
