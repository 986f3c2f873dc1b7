/*
 * Binds the history list view's attributes to page state each time the block runs, passing in the
 * items, the selected keys, the placeholder and the labels.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.history

import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.listView.ILRBookshelfReadListViewAttr

internal class HistoryListAttrBlock(
    private val page: LRBookshelfHistoryPage,
) : Function1<ILRBookshelfReadListViewAttr, Unit> {
    override fun invoke(it: ILRBookshelfReadListViewAttr) {
        it.flex(1f)
        it.padding()
        it.setItems(page.viewModel.items)
        it.setSelectedKeys(page.viewModel.selectedKeys)
        // Selection marks appear only when the tab at index 2 is selected and edit mode is on.
        it.setSelectMode(page.selectedTabIndex() == 2 && page.isEditMode())
        // Empty and loading never both hold. With no items, reloadingReadState true shows loading,
        // and false shows empty.
        it.setEmpty(!page.reloadingReadState && page.viewModel.items.isEmpty())
        it.setPlaceholder(page.placeholder())
        it.setLoading(page.reloadingReadState && page.viewModel.items.isEmpty())
        it.setHistoryLabel("历史")
        it.setReadLabel("阅读")
    }
}
