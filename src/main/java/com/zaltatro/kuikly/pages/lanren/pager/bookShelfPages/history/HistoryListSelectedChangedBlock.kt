/*
 * Passes the list's new selected count straight to the page's updateSelectionState.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.history

internal class HistoryListSelectedChangedBlock(
    private val page: LRBookshelfHistoryPage,
) : Function1<Int, Unit> {
    override fun invoke(it: Int) {
        page.updateSelectionState(it)
    }
}
