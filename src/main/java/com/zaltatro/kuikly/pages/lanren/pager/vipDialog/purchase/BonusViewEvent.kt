/*
 * Wires clicks on the bonuses view to BonusAndGiftClick for the same panel.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

internal class BonusViewEvent(
    private val panel: PurchaseVIPPanel
) : Function1<ClickEvent, Unit> {
    override fun invoke(p1: ClickEvent) {
        p1.click(BonusAndGiftClick(panel))
    }
}
