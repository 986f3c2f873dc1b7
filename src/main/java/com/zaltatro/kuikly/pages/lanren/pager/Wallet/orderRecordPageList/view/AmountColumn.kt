/*
 * Lays out the right-hand amount column: column attributes first, then the amount text, then a
 * discount line shown only when AmountDiscountCondition passes.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList.view

import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Text

/**
 * 金额列视图（右侧金额）
 */
internal class AmountColumn(
    private val displayAmountText: String,
    private val hasDiscount: Boolean,
    private val discountAmount: Double
) : Function1<DivView, Unit> {
    /**
     * The same hasDiscount flag feeds both the amount text's bottom margin and the discount gate.
     */
    override fun invoke(view: DivView) {
        view.attr(AmountRowAttr)

        // 金额样式
        view.Text(AmountTextView(displayAmountText, hasDiscount))

        // 优惠金额（如果有）
        view.vif(
            AmountDiscountCondition(hasDiscount, discountAmount),
            DiscountAmountCondition(discountAmount)
        )
    }
}
