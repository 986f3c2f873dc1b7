/*
 * Wires the delete dialog's events. A click on an action button goes to the page's deleteAction.
 * Both dismissal and a tap on the background mask clear showDeleteDialogState.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.history

import com.zaltatro.kuikly.pages.lanren.view.status.AlertDialogEvent

internal class DeleteDialogEventBlock(
    private val page: LRBookshelfHistoryPage,
) : Function1<AlertDialogEvent, Unit> {
    override fun invoke(it: AlertDialogEvent) {
        it.clickActionButton(DeleteDialogConfirmBlock(page))
        it.willDismiss(DeleteDialogWillDismissBlock(page))
        it.clickBackgroundMask(DeleteDialogMaskClickBlock(page))
    }
}
