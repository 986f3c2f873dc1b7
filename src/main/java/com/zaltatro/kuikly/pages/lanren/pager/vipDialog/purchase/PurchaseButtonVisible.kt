/*
 * Visibility getter that returns true when the view model's good-suit list has at least one entry
 * and false when it is empty.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

internal class PurchaseButtonVisible(private val panel: PurchaseVIPPanel) :
    () -> Any? {
    override fun invoke(): Any? {
        val viewModel = PurchaseVIPPanel.getViewModel(panel)
        return viewModel.getGoodSuitList().isNotEmpty()
    }
}
