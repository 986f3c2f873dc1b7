/*
 * Layout-change callback that makes the panel recompute its total height through
 * updateTotalHeight.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

internal class PayTypeExpandListener(private val panel: PurchaseVIPPanel) :
    () -> Unit {
    override fun invoke() {
        PurchaseVIPPanel.updateTotalHeight(panel)
    }
}
