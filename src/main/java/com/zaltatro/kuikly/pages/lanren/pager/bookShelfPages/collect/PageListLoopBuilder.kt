/*
 * Builds the content of one page-bar slot inside a loop directive, choosing the view by slot
 * index: 0 gets an audio book list, 1 a folder list and 2 the listen-folder list.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.collect

import com.zaltatro.kuikly.pages.lanren.component.pageBar.PageBarItem
import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.listView.AudioBookListBuilder
import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.listView.LRBookshelfListenFolderListBuilder
import com.tencent.kuikly.core.directives.LoopDirectivesView

internal class PageListLoopBuilder(private val page: LRBookshelfCollectBookPage) : (LoopDirectivesView<PageBarItem>, PageBarItem, Int, Int) -> Unit {
    override fun invoke(loopView: LoopDirectivesView<PageBarItem>, item: PageBarItem, index: Int, count: Int) {
        // Only the index picks the branch; an index above 2 builds nothing, so a fourth bar item
        // would render empty.
        when (index) {
            0 -> {
                AudioBookListBuilder.build(loopView, PageListHeaderConfig(page))
            }

            1 -> {
                LRBookshelfListenFolderListBuilder.build(loopView, PageListFolderListConfig(page))
            }

            2 -> {
                LRBookshelfListenFolderListBuilder.build(loopView, PageListListenFolderConfig(page))
            }

            else -> {}
        }
    }
}
