/*
 * Fills the bonuses branch, shown only when BonusAndGiftHasHeaderCondition holds, with a
 * GoodsSuitVipBonusesView configured by GoodsSuitVipBonusesBuilder.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

import com.tencent.kuikly.core.directives.ConditionView

internal class BonusesVifBuilder(
    private val panel: PurchaseVIPPanel
) : Function1<ConditionView, Unit> {
    override fun invoke(p1: ConditionView) {
        p1.GoodsSuitVipBonusesView(GoodsSuitVipBonusesBuilder(panel))
    }
}
