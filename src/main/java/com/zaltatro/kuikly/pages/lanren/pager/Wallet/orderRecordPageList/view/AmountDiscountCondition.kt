/*
 * Gate for the discount line: true only when hasDiscount is set and discountAmount is above zero.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList.view

/**
 * 优惠金额条件（用于vif）
 */
internal class AmountDiscountCondition(
    private val hasDiscount: Boolean,
    private val discountAmount: Double
) : Function0<Boolean> {
    override fun invoke(): Boolean {
        return hasDiscount && discountAmount > 0
    }
}
