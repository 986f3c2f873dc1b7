/*
 * Applies PayTypeTextAttr for the given order to a text view; the order object is passed through
 * as is.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList.view

import com.zaltatro.kuikly.pages.lanren.pager.Wallet.data.OrderItem
import com.tencent.kuikly.core.views.TextView

/**
 * PayType文本视图
 */
internal class PayTypeTextView(
    private val order: OrderItem
) : Function1<TextView, Unit> {
    override fun invoke(view: TextView) {
        view.attr(PayTypeTextAttr(order))
    }
}
