/*
 * Returns true only when panel.curLimitedDiscount is above zero, so a zero or negative amount
 * hides the discount block.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

/**
 * 限时优惠可见性判定器
 * 
 * 判断是否需要显示限时优惠标签
 */
internal class LimitedDiscountVisibleCondition(
    private val panel: PurchaseVIPPanel
) : () -> Any? {
    override fun invoke(): Any? {
        return panel.curLimitedDiscount > 0
    }
}
