/*
 * Passes the listen-folder list's ViewRef to the page, so that page code can reach the list view
 * after it is created.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.collect

import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.listView.LRBookshelfListenFolderListView
import com.tencent.kuikly.core.base.ViewRef

/**
 * 绑定听单列表引用
 */
private class ListenFolderRefBinder(private val page: LRBookshelfCollectBookPage) : (ViewRef<LRBookshelfListenFolderListView>) -> Unit {
    override fun invoke(it: ViewRef<LRBookshelfListenFolderListView>) {
        page.setListenFolderRef(it)
    }
}
