/*
 * Registers a new PurchaseButtonClick as the button's click handler, so tapping the button reaches
 * the panel's purchase().
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

@Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")
internal class PurchaseButtonEvent(private val panel: PurchaseVIPPanel) : (GoodsSuitPurchaseButtonEvent) -> Unit {
    override fun invoke(it: GoodsSuitPurchaseButtonEvent) {
        it.click(PurchaseButtonClick(panel))
    }
}
