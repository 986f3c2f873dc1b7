/*
 * Routes listen-folder list events back to the page: selection counts go to setSelectedCount, and
 * checking a folder outside selection mode starts editing.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.collect

import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.listView.LRBookshelfListenFolderListViewEvent
import com.tencent.kuikly.core.base.event.willAppear

/**
 * 构建听单列表事件
 */
private class ListenFolderListEventBuilder(private val page: LRBookshelfCollectBookPage) :
    (LRBookshelfListenFolderListViewEvent) -> Unit {
    override fun invoke(evt: LRBookshelfListenFolderListViewEvent) {
        with(evt) {
            onSelectedChanged { count ->
                page.setSelectedCount(count)
            }
            onFolderChecked { folder ->
                if (!page.selectionState.isSelecting) {
                    page.editHandler.onEditStart.invoke()
                    if (folder.folder_editable) {
                        // Here folder_editable is true, so this marks the folder selected.
                        folder.folder_selected = folder.folder_editable
                        // The count is 1 because this folder is the only selection as editing
                        // begins.
                        page.setSelectedCount(1)
                    }
                }
            }
            willAppear { }
        }
    }
}
