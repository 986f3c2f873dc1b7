/*
 * An action that calls canLoadMore(false) on the page and returns whatever it returns.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList

class CanLoadMoreFalseAction (private val ctx: OrderRecordPage): () -> Any? {

    override fun invoke(): Any? {
        return ctx.canLoadMore(false)
    }
}
