package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.collect

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.addCancelConfirmButtons
import com.zaltatro.kuikly.pages.lanren.view.status.AlertDialogAttr

internal class LRBookshelfCollectBookPageManageConfirmAttr(
    private val page: LRBookshelfCollectBookPage
) : (AlertDialogAttr) -> Unit {
    override fun invoke(attr: AlertDialogAttr) {
        // The dialog shows only while page.isManageDialogVisible is true. The message text is
        // built from page.manageItemTitle each time this runs.
        attr.showAlert(page.showMangeDialog)
        attr.title("提示")
        attr.message("确定${page.manageItemTitle}?")
        attr.addCancelConfirmButtons(
            "取消",
            "确定"
        )
    }
}
