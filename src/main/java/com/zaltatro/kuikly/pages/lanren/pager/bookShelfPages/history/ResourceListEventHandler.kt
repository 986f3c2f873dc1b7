/*
 * Routes resource list events to the page: selection count changes go to SelectedIndexHandler,
 * item clicks to ResourceSelectedHandler and long presses to ResourceLongPressHandler, each built
 * with this page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.history

import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.listView.LRBookshelfResourceListViewEvent

/**
 * 历史页资源列表的事件回调，负责选择变化、点击播放和长按进入批量模式。
 */
internal class ResourceListEventHandler(
    private val page: LRBookshelfHistoryPage
) : (LRBookshelfResourceListViewEvent) -> Unit {
    override fun invoke(event: LRBookshelfResourceListViewEvent) {
        event.onSelectedChanged(SelectedIndexHandler(page))
        event.onItemClick(ResourceSelectedHandler(page))
        event.onItemLongPress(ResourceLongPressHandler(page))
    }
}
