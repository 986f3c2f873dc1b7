/*
 * True when the view model is not finished and holds at least one item; otherwise false.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.purchasePageList

internal class NotFinishedWithItemsCondition(
    private val ctx: PurchasePage,
) : () -> Any? {
    override fun invoke(): Any? {
        return !ctx.viewModel.isFinished && ctx.viewModel.items.isNotEmpty()
    }
}
