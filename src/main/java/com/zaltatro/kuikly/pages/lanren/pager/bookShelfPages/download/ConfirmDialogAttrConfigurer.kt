/*
 * Fills in the alert dialog for the delete prompt. It sets a fixed title, a message asking the
 * user to confirm deleting the selected resources, and cancel and confirm buttons from the shared
 * button helper.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.download

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.setCommonDialogButtons
import com.zaltatro.kuikly.pages.lanren.view.status.AlertDialogAttr

internal class ConfirmDialogAttrConfigurer(
    private val page: LRBookshelfDownloadPage
) : (AlertDialogAttr) -> Unit {
    override fun invoke(attr: AlertDialogAttr) {
        attr.apply {
            // Visibility is read from the page flag each time this runs, so the callbacks that
            // clear isDeleteDialogShowing decide whether the dialog shows.
            showAlert(page.isDeleteDialogShowing)
            title("提示")
            message("确定删除选中的资源?")
            setCommonDialogButtons(
                attr = this,
                cancelText = "取消",
                confirmText = "确定"
            )
        }
    }
}
