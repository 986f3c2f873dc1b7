/*
 * Applies AmountTextAttr to a text view, passing the amount string and hasDiscount through
 * unchanged.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList.view

import com.tencent.kuikly.core.views.TextView

/**
 * 金额文本视图
 */
internal class AmountTextView(
    private val displayAmountText: String,
    private val hasDiscount: Boolean
) : Function1<TextView, Unit> {
    override fun invoke(view: TextView) {
        view.attr(AmountTextAttr(displayAmountText, hasDiscount))
    }
}
