/*
 * Reports whether the page's view-model items are non-empty, as Any?, to fit the () -> Any? shape.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.purchasePageList

internal class HasItemsCondition(
    private val ctx: PurchasePage,
) : () -> Any? {
    override fun invoke(): Any? {
        return ctx.viewModel.items.isNotEmpty()
    }
}
