/*
 * When retry is triggered, reloads the page's order list by calling accessLoadOrderList with true.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList

/**
 * 重试回调
 */
internal class RetryAction(private val page: OrderRecordPage) : () -> Unit {
    override fun invoke() {
        page.accessLoadOrderList(true)
    }
}
