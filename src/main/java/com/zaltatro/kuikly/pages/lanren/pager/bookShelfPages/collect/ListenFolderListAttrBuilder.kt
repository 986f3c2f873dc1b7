/*
 * Turns the collect-book page's view-model and selection state into attributes for the
 * listen-folder list, reading them afresh each time the builder is invoked.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.collect

import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.listView.LRBookshelfListenFolderListViewAttr

/**
 * 构建听单列表属性
 */
private class ListenFolderListAttrBuilder(private val page: LRBookshelfCollectBookPage) : (LRBookshelfListenFolderListViewAttr) -> Unit {
    override fun invoke(attr: LRBookshelfListenFolderListViewAttr) {
        with(attr) {
            flex(1f)
            setFolders(page.viewModel.mineFolderList2)
            setEditing(page.selectionState.isSelecting)
            setLogin(page.isLoggedIn)
            setShowTitle(true)
            // The loading state shows only while nothing is listed yet, so a reload keeps the
            // existing folders visible.
            setLoading(page.viewModel.loadingMineFolder2 && page.viewModel.mineFolderList2.isEmpty())
            setOnAction(page.folderClickHandler)
            // Expanded only after loading, when there are no folders or a single folder with an
            // empty folder_resList. For example, two folders give false.
            setExpanded(page.viewModel.mineFolderLoaded2 && (page.viewModel.mineFolderList2.isEmpty() ||
                    (page.viewModel.mineFolderList2.size == 1 &&
                    page.viewModel.mineFolderList2[0].folder_resList.isEmpty())))
        }
    }
}
