/*
 * True only when no purchase items are loaded and the state is LOAD_FAILED or NETWORK_ERROR; a
 * failure while items are loaded gives false.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.purchasePageList

import com.zaltatro.kuikly.pages.lanren.base.PageStateType

internal class LoadFailedCondition(private val page: PurchasePage) : Function0<Boolean> {
    override fun invoke(): Boolean = 
        page.viewModel.purchaseItems.isEmpty() && 
        (page.viewModel.pageState == PageStateType.LOAD_FAILED || 
         page.viewModel.pageState == PageStateType.NETWORK_ERROR)
}
