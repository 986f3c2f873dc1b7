/*
 * Handles a tab tap by storing the index and scrolling the page list there without animation; only
 * a real change refreshes the more-button data and fires onTabChanged with offset 0.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.base.event.ClickParams

internal class TabClickHandler(val ctx: LRBookshelfFollowPage, val index: Int): (ClickParams) -> Unit {
    override fun invoke(it: ClickParams) {
        // This is read before the assignment, so tapping the active tab still scrolls but sends no
        // notification.
        val changed = ctx.curTabIndex != index
        ctx.curTabIndex = index

        ctx.pageListRef?.view?.scrollToPageIndex(index, false)

        if (changed) {
            // 切换标签后更新曝光参数并通知
            ctx.emptyDivRef?.view?.attr(MoreButtonAttrBlock(ctx))

            ctx.event.onTabChanged().invoke(ctx.curTabIndex,0)
        }
    }
}
