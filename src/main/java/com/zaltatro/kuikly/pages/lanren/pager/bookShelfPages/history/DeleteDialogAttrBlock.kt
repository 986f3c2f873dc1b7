/*
 * Sets up the delete confirmation alert. Its visibility follows the page's showDeleteDialogState
 * flag. It shows a notice title, a "confirm delete?" message, and cancel and confirm buttons from
 * showCommonDialogButtons.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.history

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.showCommonDialogButtons
import com.zaltatro.kuikly.pages.lanren.view.status.AlertDialogAttr

internal class DeleteDialogAttrBlock(
    private val page: LRBookshelfHistoryPage,
) : Function1<AlertDialogAttr, Unit> {
    override fun invoke(it: AlertDialogAttr) {
        it.showAlert(page.showDeleteDialogState)
        it.title("提示")
        it.message("确定删除?")
        it.showCommonDialogButtons("取消", "确定")
    }
}
