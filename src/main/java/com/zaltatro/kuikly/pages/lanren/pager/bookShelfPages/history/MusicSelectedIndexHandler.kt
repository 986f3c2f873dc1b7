/*
 * Passes the music list's selected count straight to the page's selection state.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.history

/**
 * 把音乐列表的已选数量回传给页面。
 */
internal class MusicSelectedIndexHandler(
    private val page: LRBookshelfHistoryPage
) : (Int) -> Unit {
    override fun invoke(count: Int) {
        page.updateSelectionState(count)
    }
}
