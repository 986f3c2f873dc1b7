/*
 * Routes music list events to the page: selection count changes go to MusicSelectedIndexHandler
 * and long presses go to MusicLongPressHandler, both built with this page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.history

import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.listView.LRBookshelfMusicListViewEvent

/**
 * 历史页音乐列表的事件回调，监听选择变化和长按进入批量模式。
 */
internal class MusicListEventHandler(
    private val page: LRBookshelfHistoryPage
) : (LRBookshelfMusicListViewEvent) -> Unit {
    override fun invoke(event: LRBookshelfMusicListViewEvent) {
        event.onSelectedChanged(MusicSelectedIndexHandler(page))
        event.onItemLongPress(MusicLongPressHandler(page))
    }
}
