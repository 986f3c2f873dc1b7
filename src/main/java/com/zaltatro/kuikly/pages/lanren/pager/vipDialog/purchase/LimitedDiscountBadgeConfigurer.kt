/*
 * Builds the discount pill: the background div is styled first, then a text child is added whose
 * measured width feeds back into that background's width.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Text

/**
 * 限时优惠标签配置器
 * 
 * 配置限时优惠标签视图，包含背景和文字
 */
internal class LimitedDiscountBadgeConfigurer(
    private val panel: PurchaseVIPPanel
) : (DivView) -> Unit {
    override fun invoke(view: DivView) {
        view.attr(LimitedDiscountBackgroundAttr(panel))
        view.Text(LimitedDiscountTextConfigurer(panel))
    }
}
