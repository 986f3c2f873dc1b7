/*
 * Pushes the page's folder list, listen-folder selection, login state and load state into the
 * listen-folder list view's attributes each time it is applied, with flex 1 letting the view fill
 * the remaining space.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.collect

import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.listView.LRBookshelfListenFolderListViewAttr

internal class PageListAttrConfig(private val page: LRBookshelfCollectBookPage) : (LRBookshelfListenFolderListViewAttr) -> Unit {
    override fun invoke(attr: LRBookshelfListenFolderListViewAttr) {
        attr.flex(1f)
        attr.setOtherFolderList(page.viewModel.otherFolderList2)
        attr.setListenFolderSelected(page.listenFolderRef.isListenFolderSelected())
        attr.setShowMineFolder(false)
        attr.setLogin(page.isLogin)
        // Full loading shows only while a fetch runs and nothing is listed yet; once items exist,
        // the same flag drives the loading-more state below instead.
        attr.setLoading(page.viewModel.loadingOtherFolder2 && page.viewModel.otherFolderList2.isEmpty())
        attr.setOnReload(page.loadMoreAction)
        attr.setOtherFolderEmpty(page.viewModel.otherFolderLoaded2 && page.viewModel.otherFolderList2.isEmpty())
        attr.setLoadingMore(page.viewModel.loadingOtherFolder2 && page.viewModel.otherFolderList2.isNotEmpty())
    }
}
