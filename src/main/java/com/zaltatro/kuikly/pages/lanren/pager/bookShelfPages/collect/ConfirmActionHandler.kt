/*
 * Forwards the dialog's action-button index unchanged to the page's uncollect action.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.collect

/**
 * Confirm 按钮点击（独立类，非 lambda）。
 */
internal class ConfirmActionHandler(private val page: LRBookshelfCollectPage) : (Int) -> Unit {
    override fun invoke(index: Int) {
        page.uncollectActionOf(index)
    }
}
