/*
 * Clears showDeleteDialogState each time the dialog is about to dismiss, for any reason, so the
 * flag matches the screen.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.history

import com.tencent.kuikly.core.views.ModalDismissReason

internal class DeleteDialogWillDismissBlock(
    private val page: LRBookshelfHistoryPage,
) : Function1<ModalDismissReason, Unit> {
    override fun invoke(it: ModalDismissReason) {
        page.showDeleteDialogState = false
    }
}
