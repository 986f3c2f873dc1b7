/*
 * True only while pageState is IS_LOADING and items already exist; an empty list gives false even
 * during loading.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.purchasePageList

import com.zaltatro.kuikly.pages.lanren.base.PageStateType

internal class LoadingWithItemsCondition(
    private val ctx: PurchasePage,
) : () -> Any? {
    override fun invoke(): Any? {
        return ctx.viewModel.pageState == PageStateType.IS_LOADING && ctx.viewModel.items.isNotEmpty()
    }
}
