/*
 * Stores the delete dialog's view reference on the page as deleteDialogRef, so page code can reach
 * the dialog after it is built.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.history

import com.zaltatro.kuikly.pages.lanren.view.status.AlertDialogView
import com.tencent.kuikly.core.base.ViewRef

internal class DeleteDialogRefBlock(
    private val page: LRBookshelfHistoryPage,
) : Function1<ViewRef<AlertDialogView>, Unit> {
    override fun invoke(it: ViewRef<AlertDialogView>) {
        page.deleteDialogRef = it
    }
}
