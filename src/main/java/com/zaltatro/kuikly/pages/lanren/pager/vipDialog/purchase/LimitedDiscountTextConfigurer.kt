/*
 * Builds the discount label: its attributes set the text and style, and its event hook reports the
 * laid-out width back to the panel.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

import com.tencent.kuikly.core.views.TextView

/**
 * 限时优惠文字配置器
 * 
 * 配置限时优惠文字的属性和事件
 */
internal class LimitedDiscountTextConfigurer(
    private val panel: PurchaseVIPPanel
) : (TextView) -> Unit {
    override fun invoke(view: TextView) {
        view.attr(LimitedDiscountTextAttr(panel))
        view.event(LimitedDiscountTextEvent(panel))
    }
}
