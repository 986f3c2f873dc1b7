/*
 * Outside edit mode, this turns editing on, marks the given item selected and reports a selection
 * count of 1; inside edit mode it does nothing.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.history

import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.model.ILRBookshelfRead

internal class HistoryListItemClickBlock(
    private val page: LRBookshelfHistoryPage,
) : Function1<ILRBookshelfRead, Unit> {
    override fun invoke(it: ILRBookshelfRead) {
        if (!page.isEditMode()) {
            page.setEditMode(true)
            it.setRead_selected(true)
            page.updateSelectionState(1)
        }
    }
}
