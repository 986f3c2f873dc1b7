/*
 * Passes the index of the clicked dialog action button, unchanged, to the page's deleteAction.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.history

internal class DeleteDialogConfirmBlock(
    private val page: LRBookshelfHistoryPage,
) : Function1<Int, Unit> {
    override fun invoke(it: Int) {
        page.deleteAction(it)
    }
}
