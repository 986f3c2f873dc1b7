/*
 * Stores the music list's view reference on the page as musicListRef, replacing any earlier one,
 * so page code can reach the list later.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.history

import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.listView.LRBookshelfMusicListView
import com.tencent.kuikly.core.base.ViewRef

/**
 * 历史页音乐列表的 ref 回调，把列表引用保存到页面。
 */
internal class MusicListRefHandler(
    private val page: LRBookshelfHistoryPage
) : (ViewRef<LRBookshelfMusicListView>) -> Unit {
    override fun invoke(it: ViewRef<LRBookshelfMusicListView>) {
        page.musicListRef = it
    }
}
