/*
 * Sets up the uncollect confirmation dialog: a title, a message asking to confirm removal from
 * favorites, cancel and confirm buttons, and visibility read from the page's show flag.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.collect

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.setCancelConfirmButtons
import com.zaltatro.kuikly.pages.lanren.view.status.AlertDialogAttr

/**
 * Attr config for AlertDialogAttr（独立类，非 lambda）。
 */
internal class AlertDialogAttrConfig(private val page: LRBookshelfCollectPage) : (AlertDialogAttr) -> Unit {
    override fun invoke(attr: AlertDialogAttr) {
        attr.showAlert(page.isShowUncollectDialogOf)
        attr.title("提示")
        attr.message("确定取消收藏?")
        setCancelConfirmButtons(attr, "取消", "确定")
    }
}
