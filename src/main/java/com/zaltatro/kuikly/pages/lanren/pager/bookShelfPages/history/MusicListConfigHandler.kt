/*
 * Wires a music list view to the history page by storing its ref, taking its attributes from
 * MusicListAttrHandler and sending its events to MusicListEventHandler.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.history

import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.listView.LRBookshelfMusicListView

/**
 * 历史页配置音乐列表区域，聚合 ref、attr 和事件回调。
 */
internal class MusicListConfigHandler(
    private val page: LRBookshelfHistoryPage
) : (LRBookshelfMusicListView) -> Unit {
    override fun invoke(view: LRBookshelfMusicListView) {
        view.ref(view, MusicListRefHandler(page))
        view.attr(MusicListAttrHandler(page))
        view.event(MusicListEventHandler(page))
    }
}
