/*
 * Resets the page by calling its onReset when it is invoked.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.download

internal class DeleteRefreshAction(
    private val page: LRBookshelfDownloadPage
) : () -> Unit {
    override fun invoke() {
        page.onReset()
    }
}
