/*
 * Passes the new selected count to the page, works out whether every music item is selected, and
 * forwards both to the page's manageableUpdatedHandler.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.collect

internal class MusicSelectedCountHandler(private val page: LRBookshelfCollectPage) : (Int) -> Unit {
    override fun invoke(it: Int) {
        // 更新选中数量
        page.updateSelectedCountOf(it)
    
        // 更新全选按钮状态
        val model = page.getViewModelOf()
        val selectedCount = model.musicList2.count { music -> music.selected }
        // The all-selected flag comes from recounting the items' selected flags, not from the
        // incoming count: 2 of 3 selected gives false, and 3 of 3 gives true.
        val isAllSelected = selectedCount == page.getViewModelOf().musicList2.size
        page.getEventOf().manageableUpdatedHandler.invoke(it, isAllSelected)
    }
}
