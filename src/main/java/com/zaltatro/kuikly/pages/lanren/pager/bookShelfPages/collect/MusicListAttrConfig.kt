/*
 * Resets the music list attributes with initDefaults, then fills them from the collect page's view
 * model and edit state each time it is invoked.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.collect

import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.listView.LRBookshelfMusicListViewAttr

internal class MusicListAttrConfig(
    private val page: LRBookshelfCollectPage
) : (LRBookshelfMusicListViewAttr) -> Unit {
    
    override fun invoke(attr: LRBookshelfMusicListViewAttr) {
        attr.initDefaults()
        
        val model = page.getViewModelOf()
        attr.dataList(model.musicList2)
        attr.footerText(model.musicListFooterText2)
        // The edit bar appears only when exactly one item is selected in edit mode.
        attr.showEditBar(page.selectedCount == 1 && page.isEditing)
        // With an empty list, isLoading2 true shows the loading state and false shows the empty
        // view, so the two never show together.
        attr.emptyVisible(!model.isLoading2 && model.musicList2.isEmpty())
        attr.selectAll(page.isSelectAllChecked)
        attr.enableRefresh(true)
        attr.hasMore(model.hasMoreData2)
        attr.setLoading(model.isLoading2 && model.musicList2.isEmpty())
        attr.selectedTab(3)
        attr.firstTabText("\u6536\u85cf")
        attr.secondTabText("\u97f3\u4e50")
    }
}
