/*
 * Wires the pay-type view's events so that a selection updates the panel's current pay type and a
 * layout change recomputes the panel's total height.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

internal class PayTypeViewEvents(private val panel: PurchaseVIPPanel) :
    (GoodSuitPayTypeViewEvent) -> Unit {
    override fun invoke(goodSuitPayTypeViewEvent: GoodSuitPayTypeViewEvent) {
        goodSuitPayTypeViewEvent.onPayTypeSelected(PayTypeSelectListener(panel))
        goodSuitPayTypeViewEvent.onLayoutChanged(PayTypeExpandListener(panel))
    }
}
