/*
 * Passes the action-button index from the dialog straight to the page's deleteAction, with no
 * checks of its own.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.download

internal class ConfirmActionCallback(
    private val page: LRBookshelfDownloadPage
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        page.deleteAction(index)
    }
}
