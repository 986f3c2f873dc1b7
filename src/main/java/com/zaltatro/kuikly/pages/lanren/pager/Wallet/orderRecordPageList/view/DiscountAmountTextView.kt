/*
 * Applies DiscountAmountTextAttr to a text view, building a new attribute object for the given
 * discountAmount.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList.view

import com.tencent.kuikly.core.views.TextView

/**
 * 优惠金额文本视图
 */
internal class DiscountAmountTextView(
    private val discountAmount: Double
) : Function1<TextView, Unit> {
    override fun invoke(view: TextView) {
        view.attr(DiscountAmountTextAttr(discountAmount))
    }
}
