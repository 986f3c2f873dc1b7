/*
 * Content builder for the discount branch of the vif: adds one text view styled by
 * DiscountAmountTextView.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList.view

import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.Text

/**
 * 优惠金额条件视图
 */
internal class DiscountAmountCondition(
    private val discountAmount: Double
) : Function1<ConditionView, Unit> {
    override fun invoke(view: ConditionView) {
        view.Text(DiscountAmountTextView(discountAmount))
    }
}
