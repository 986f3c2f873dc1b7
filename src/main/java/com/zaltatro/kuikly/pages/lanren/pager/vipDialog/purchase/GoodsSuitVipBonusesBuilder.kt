/*
 * Configures the bonuses view with attributes from GoodsSuitVipBonusesAttrBuilder and click events
 * from BonusViewEvent, which open the installment reward dialog.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

internal class GoodsSuitVipBonusesBuilder(
    private val panel: PurchaseVIPPanel
) : Function1<GoodsSuitVipBonusesView, Unit> {
    override fun invoke(p1: GoodsSuitVipBonusesView) {
        p1.attr(GoodsSuitVipBonusesAttrBuilder(panel))
        p1.event(BonusViewEvent(panel))
    }
}
