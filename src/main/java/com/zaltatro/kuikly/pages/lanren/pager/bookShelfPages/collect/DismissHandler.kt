/*
 * Clears the page's dialog show flag whenever the dialog is about to dismiss, whatever the dismiss
 * reason.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.collect

import com.tencent.kuikly.core.views.ModalDismissReason

/**
 * 弹窗 Dismiss（独立类，非 lambda）。
 */
internal class DismissHandler(private val page: LRBookshelfCollectPage) : (ModalDismissReason) -> Unit {
    override fun invoke(reason: ModalDismissReason) {
        page.isShowUncollectDialogOf = false
    }
}
