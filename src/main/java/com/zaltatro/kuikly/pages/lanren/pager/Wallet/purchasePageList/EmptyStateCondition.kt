/*
 * True only while pageState is IS_LOADING and items is empty; one item or any other state gives
 * false.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.purchasePageList

import com.zaltatro.kuikly.pages.lanren.base.PageStateType

/** 正在加载且列表为空 */
internal class EmptyStateCondition(private val page: PurchasePage) : Function0<Boolean> {
    override fun invoke(): Boolean {
        return page.viewModel.pageState == PageStateType.IS_LOADING
                && page.viewModel.items.isEmpty()
    }
}
