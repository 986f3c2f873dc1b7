/*
 * Connects the delete dialog's events to page callbacks. A button click sends its index to
 * deleteAction, and both dismissal and a background-mask tap clear the showing flag.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.download

import com.zaltatro.kuikly.pages.lanren.view.status.AlertDialogEvent

internal class ConfirmDialogEventConfigurer(
    private val page: LRBookshelfDownloadPage
) : (AlertDialogEvent) -> Unit {
    override fun invoke(event: AlertDialogEvent) {
        event.apply {
            clickActionButton(ConfirmActionCallback(page))
            willDismiss(ConfirmDismissCallback(page))
            clickBackgroundMask(ConfirmBackgroundMaskCallback(page))
        }
    }
}
