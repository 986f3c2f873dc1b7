/*
 * Sets up the history list view: it registers HistoryListRefCallback, then applies the attribute
 * and event blocks, all bound to the same page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.history

import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.listView.LRBookshelfReadListView

internal class HistoryListRefBlock(
    private val page: LRBookshelfHistoryPage,
) : Function1<LRBookshelfReadListView, Unit> {
    override fun invoke(it: LRBookshelfReadListView) {
        it.ref(it, HistoryListRefCallback(page))
        it.attr(HistoryListAttrBlock(page))
        it.event(HistoryListEventBlock(page))
    }
}
