/*
 * Registers the list's callbacks. Changes in the selected count go to updateSelectionState, and
 * the enter-edit-mode event runs HistoryListItemClickBlock with the item.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.history

import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.listView.LRBookshelfReadListViewEvent

internal class HistoryListEventBlock(
    private val page: LRBookshelfHistoryPage,
) : Function1<LRBookshelfReadListViewEvent, Unit> {
    override fun invoke(it: LRBookshelfReadListViewEvent) {
        it.onSelectedChanged(HistoryListSelectedChangedBlock(page))
        it.onEnterEditMode(HistoryListItemClickBlock(page))
    }
}
