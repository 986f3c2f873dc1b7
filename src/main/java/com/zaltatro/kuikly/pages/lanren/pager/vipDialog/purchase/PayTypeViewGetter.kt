/*
 * Condition getter that returns the panel's pay-type visibility value from getPayTypeVisible.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

internal class PayTypeViewGetter(private val panel: PurchaseVIPPanel) :
    () -> Any? {
    override fun invoke(): Any? {
        return PurchaseVIPPanel.getPayTypeVisible(panel)
    }
}
