/*
 * Starts batch mode from a long press on a resource item.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.history

import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.model.ILRBookshelfResource

/**
 * 长按资源时若未处于批量模式，则进入批量模式并选中该资源。
 */
internal class ResourceLongPressHandler(
    private val page: LRBookshelfHistoryPage
) : (ILRBookshelfResource) -> Unit {
    override fun invoke(resource: ILRBookshelfResource) {
        // Acts only outside batch mode, so a long press during batch mode changes nothing; the
        // pressed resource is selected and the count is set to 1 rather than added.
        if (page.isBatchMode().not()) {
            page.setBatchMode(true)
            resource.res_selected = true
            page.updateSelectionState(1)
        }
    }
}
