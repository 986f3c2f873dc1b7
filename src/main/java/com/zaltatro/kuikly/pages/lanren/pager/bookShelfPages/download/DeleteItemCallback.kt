/*
 * Handles a choice from the delete dialog, then closes the dialog.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.download

internal class DeleteItemCallback(
    private val page: LRBookshelfDownloadPage
) : (Int) -> Unit {
    override fun invoke(idx: Int) {
        // Only index 1 starts a deletion, and only while downloadCount is zero. For example, index
        // 1 with downloadCount 2 just closes the dialog.
        if (idx == 1) {
            val isTopTabDownloaded = page.downloadCount == 0
            if (isTopTabDownloaded) {
                page.triggerDeleteDownloadedResources()
            }
        }
        // This runs for every index, so the flag is cleared whether or not anything was deleted.
        page.isDeleteDialogShowing = false
    }
}
