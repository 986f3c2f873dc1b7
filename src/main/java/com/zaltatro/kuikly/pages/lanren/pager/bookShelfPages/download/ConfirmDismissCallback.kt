/*
 * Clears the page's isDeleteDialogShowing flag when the dialog is about to be dismissed, for any
 * dismiss reason.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.download

import com.tencent.kuikly.core.views.ModalDismissReason

internal class ConfirmDismissCallback(
    private val page: LRBookshelfDownloadPage
) : (ModalDismissReason) -> Unit {
    override fun invoke(dismissReason: ModalDismissReason) {
        page.isDeleteDialogShowing = false
    }
}
