/*
 * Saves a reported description height as the panel's renewalDescHeight, then calls
 * updateTotalHeight so the panel's total height can follow it.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

internal class RenewalHeightHandler(
    private val panel: PurchaseVIPPanel
) : Function1<Float, Unit>{
    override fun invoke(p1: Float) {
        panel.renewalDescHeight = p1
        panel.updateTotalHeight()
    }
}
