/*
 * Registers RenewalHeightHandler for the renewal view's height changes, which feeds the reported
 * description heights back into the panel.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

internal class RenewalBonusEventBuilder(
    private val panel: PurchaseVIPPanel
) : Function1<GoodsSuitRenewalBonusViewEvent, Unit>{
    override fun invoke(p1: GoodsSuitRenewalBonusViewEvent) {
        p1.onHeightChange(RenewalHeightHandler(panel))
    }
}
