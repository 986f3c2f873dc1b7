package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.DivView

internal class BonusAndGiftViewBuilder(
    private val panel: PurchaseVIPPanel
) : Function1<DivView, Unit> {
    override fun invoke(p1: DivView) {
        p1.attr(BonusAndGiftViewAttrBuilder(panel))
        // Bonuses, gift and renewal bonus sections, each shown only when its condition holds
        p1.vif(BonusAndGiftHasHeaderCondition(panel), BonusesVifBuilder(panel))
        // The three checks are independent, so any subset can appear, always in the order bonuses,
        // gift, renewal.
        p1.vif(HasDiscountCondition(panel), GiftVifBuilder(panel))
        p1.vif(HasRenewalCondition(panel), RenewalVifBuilder(panel))
    }
}
