/*
 * Builds each lazy-list dynamic through the page's dynamicItem, flagging whether it opens a group
 * and whether it is the very first item of the list.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.directives.LazyLoopDirectivesView

internal class AnnouncerDynamicItemBuilder(
    private val page: LRBookshelfFollowPage,
) : (LazyLoopDirectivesView<BookshelfDynamic>, BookshelfDynamic, Int, Int) -> Unit {
    override fun invoke(list: LazyLoopDirectivesView<BookshelfDynamic>, dynamic: BookshelfDynamic, index: Int, count: Int) {
        // A new group starts where the key differs from the previous item's
        val isFirstInGroup = index == 0 || run {
            val prev = page.launchedAnnouncerDynamicList[index - 1]
            DynamicGroupKey.keyOf(dynamic.diffKey()) != DynamicGroupKey.keyOf(prev.diffKey())
        }
        val isFirst = index == 0
        page.dynamicItem(dynamic, hotType = 1, isFirstInGroup = isFirstInGroup, isFirst = isFirst)(list)
    }
}
