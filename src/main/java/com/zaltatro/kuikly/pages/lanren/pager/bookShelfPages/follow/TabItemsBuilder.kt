/*
 * Per-item callback for the tab loop that wraps each tab's data string and index in one TabItem,
 * together with the shared bar height and page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.directives.LoopDirectivesView
import com.tencent.kuikly.core.views.TabItem

internal class TabItemsBuilder(
    private val page: LRBookshelfFollowPage,
    private val barHeight: Float
) : (LoopDirectivesView<String>, String, Int, Int) -> Unit {
    override fun invoke(view: LoopDirectivesView<String>, data: String, index: Int, count: Int) {
        view.TabItem(TabItemContent(page, index, barHeight, data))
    }
}
