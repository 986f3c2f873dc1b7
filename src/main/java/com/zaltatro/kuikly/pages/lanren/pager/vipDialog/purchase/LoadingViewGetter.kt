/*
 * Condition getter that returns the panel's loading value through PurchaseVIPPanel.getLoading.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

internal class LoadingViewGetter(private val panel: PurchaseVIPPanel) :
    () -> Any? {
    override fun invoke(): Any? {
        return PurchaseVIPPanel.getLoading(panel)
    }
}
