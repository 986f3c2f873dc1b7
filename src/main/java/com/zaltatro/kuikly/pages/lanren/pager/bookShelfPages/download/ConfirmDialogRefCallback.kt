/*
 * Stores the dialog's view reference on the page as alertDialogRef, so other page code can reach
 * the dialog through it.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.download

import com.zaltatro.kuikly.pages.lanren.view.status.AlertDialogView
import com.tencent.kuikly.core.base.ViewRef

internal class ConfirmDialogRefCallback(
    private val page: LRBookshelfDownloadPage
) : (ViewRef<AlertDialogView>) -> Unit {
    override fun invoke(ref: ViewRef<AlertDialogView>) {
        page.alertDialogRef = ref
    }
}
