/*
 * Hides the delete dialog when its background mask is tapped, by clearing showDeleteDialogState;
 * the click details are ignored.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.history

import com.tencent.kuikly.core.base.event.ClickParams

internal class DeleteDialogMaskClickBlock(
    private val page: LRBookshelfHistoryPage,
) : Function1<ClickParams, Unit> {
    override fun invoke(it: ClickParams) {
        page.showDeleteDialogState = false
    }
}
