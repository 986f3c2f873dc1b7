/*
 * Sets up one list view by applying its ref, attribute and event configurators, all built against
 * the same page, in that order.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.collect

import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.listView.LRBookshelfListenFolderListView

internal class PageListFolderListConfig(private val page: LRBookshelfCollectBookPage) : (LRBookshelfListenFolderListView) -> Unit {
    override fun invoke(view: LRBookshelfListenFolderListView) {
        view.ref(view, PageListFolderRefConfig(page))
        view.attr(PageListFolderAttrConfig(page))
        view.event(PageListFolderEventConfig(page))
    }
}
