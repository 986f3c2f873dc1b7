/*
 * Configures the listen-folder list view: its ref is handed back to the page, then its attributes
 * and events come from the PageList configurators that share this page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.collect

import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.listView.LRBookshelfListenFolderListView

internal class PageListListenFolderConfig(private val page: LRBookshelfCollectBookPage) : (LRBookshelfListenFolderListView) -> Unit {
    override fun invoke(view: LRBookshelfListenFolderListView) {
        view.ref(view, PageListRefConfig(page))
        view.attr(PageListAttrConfig(page))
        view.event(PageListEventConfig(page))
    }
}
