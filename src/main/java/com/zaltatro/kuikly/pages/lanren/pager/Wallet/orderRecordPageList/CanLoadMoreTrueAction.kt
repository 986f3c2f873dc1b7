/*
 * An action that calls canLoadMore(true) on the page and returns its result.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList

class CanLoadMoreTrueAction (private val ctx: OrderRecordPage): () -> Any? {

    override fun invoke(): Any? {
        return ctx.canLoadMore(true)
    }
}
