/*
 * Condition predicate that is true only while the page's view model reports the IS_NO_DATA page
 * state.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.purchasePageList

import com.zaltatro.kuikly.pages.lanren.base.PageStateType

internal class IsNoDataCondition(private val page: PurchasePage) : Function0<Boolean> {
    override fun invoke(): Boolean = page.viewModel.pageState == PageStateType.IS_NO_DATA
}
