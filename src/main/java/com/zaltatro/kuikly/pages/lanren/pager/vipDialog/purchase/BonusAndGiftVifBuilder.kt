/*
 * Fills a conditional branch with one View, whose bonus, gift and renewal children
 * BonusAndGiftViewBuilder lays out from the same panel.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.View

internal class BonusAndGiftVifBuilder(
    private val panel: PurchaseVIPPanel
) : Function1<ConditionView, Unit> {
    override fun invoke(p1: ConditionView) {
        p1.View(BonusAndGiftViewBuilder(panel))
    }
}
