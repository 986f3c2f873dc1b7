/*
 * Builds the renewal bonus view by applying attributes from RenewalBonusAttrBuilder and
 * height-change events from RenewalBonusEventBuilder.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

internal class RenewalBonusViewBuilder(
    private val panel: PurchaseVIPPanel
) : Function1<GoodsSuitRenewalBonusView, Unit> {
    override fun invoke(p1: GoodsSuitRenewalBonusView) {
        p1.attr(RenewalBonusAttrBuilder(panel))
        p1.event(RenewalBonusEventBuilder(panel))
    }
}
