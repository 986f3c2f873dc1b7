/*
 * Passes the listen-folder list view's ref to the page through bindListenFolderRef when the view
 * framework calls this ref callback.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.collect

import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.listView.LRBookshelfListenFolderListView
import com.tencent.kuikly.core.base.ViewRef

internal class PageListRefConfig(private val page: LRBookshelfCollectBookPage) : (ViewRef<LRBookshelfListenFolderListView>) -> Unit {
    override fun invoke(ref: ViewRef<LRBookshelfListenFolderListView>) {
        page.bindListenFolderRef(ref)
    }
}
