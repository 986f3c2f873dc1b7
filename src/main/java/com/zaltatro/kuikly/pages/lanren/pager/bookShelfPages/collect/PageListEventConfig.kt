/*
 * Wires the listen-folder list view's events to page handlers: a selection change updates the
 * current book page, a folder tap goes through the folder-selected handler, and appearing runs a
 * shared no-op object.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.collect

import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.listView.LRBookshelfListenFolderListViewEvent
import com.tencent.kuikly.core.base.event.willAppear

internal class PageListEventConfig(private val page: LRBookshelfCollectBookPage) : (LRBookshelfListenFolderListViewEvent) -> Unit {
    override fun invoke(event: LRBookshelfListenFolderListViewEvent) {
        event.onSelectedChanged(PageListSelectedChangedHandler(page))
        event.onFolderSelected(PageListFolderSelectedHandler(page))
        event.willAppear(PageListWillAppearHandler)
    }
}
