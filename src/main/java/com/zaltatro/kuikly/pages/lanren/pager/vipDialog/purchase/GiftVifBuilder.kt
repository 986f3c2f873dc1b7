/*
 * Fills the gift branch, shown only when the panel's hasDiscount returns true, with a
 * GoodsSuitGiftView built by GiftViewBuilder.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

import com.tencent.kuikly.core.directives.ConditionView

internal class GiftVifBuilder(
    private val panel: PurchaseVIPPanel
) : Function1<ConditionView, Unit> {
    override fun invoke(p1: ConditionView) {
        p1.GoodsSuitGiftView(GiftViewBuilder(panel))
    }
}
