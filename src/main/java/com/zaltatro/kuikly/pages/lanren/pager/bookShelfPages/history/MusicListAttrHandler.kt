/*
 * Fills in the music list's attributes from the page and its view model: data, layout, batch
 * selection, loading and empty states, and fixed labels.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.history

import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.listView.LRBookshelfMusicListViewAttr

/**
 * 历史页音乐列表的 attr 回调，配置列表数据、选择态、加载与空态。
 */
internal class MusicListAttrHandler(
    private val page: LRBookshelfHistoryPage
) : (LRBookshelfMusicListViewAttr) -> Unit {
    override fun invoke(attr: LRBookshelfMusicListViewAttr) {
        attr.flex(1f)
        attr.applyListLayout()
        attr.setMusicList(page.viewModel.musicList())
        attr.setMusicListMeta(page.viewModel.musicListMeta())
        attr.setOptionEnabled(false)
        // Batch mode shows here only while tab index 1 is current, so batch mode on another tab
        // leaves this list out of it.
        attr.setBatchMode(
            page.currentTab() == 1 && page.isBatchMode()
        )
        // Empty and loading split an empty list on the same reload check, so at most one of them
        // is on.
        attr.setShowEmpty(
            page.reloadingMusicOf().not() &&
                    page.viewModel.musicList().isEmpty()
        )
        attr.setSharedListState(page.sharedListState())
        attr.setLoading(page.reloadingMusicOf() && page.viewModel.musicList().isEmpty())
        attr.setPageType(2)
        attr.setSourcePage("历史")
        attr.setCategory("音乐")
    }
}
