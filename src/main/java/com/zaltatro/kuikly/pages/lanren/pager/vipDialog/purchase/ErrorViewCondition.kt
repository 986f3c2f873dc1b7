/*
 * Condition that shows the error view only while the panel's showErrorView flag is true.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

internal class ErrorViewCondition(
    private val panel: PurchaseVIPPanel
) : Function0<Boolean> {
    override fun invoke(): Boolean {
        return panel.showErrorView
    }
}
