/*
 * Refreshes the page's player info, then recomputes its select-all state, in that order.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.download

internal class CreatedRefreshAction(
    private val page: LRBookshelfDownloadPage
) : () -> Unit {
    override fun invoke() {
        page.refreshPlayerInfo()
        page.updateSelectAllState()
    }
}
