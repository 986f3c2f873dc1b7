package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.collect

import com.zaltatro.kuikly.pages.lanren.component.pageBar.PageBarItem

/**
 * Switches the page list to the clicked tab and notifies listeners when the tab changed.
 */
internal class LRBookshelfCollectBookPagePageBarItemClick(
    private val page: LRBookshelfCollectBookPage
) : (PageBarItem, Int) -> Unit {
    override fun invoke(p1: PageBarItem, p2: Int) {
        val isTabChanged = page.currentPageIndex != p2
        page.pageListRef?.view?.scrollToPageIndex(p2, true)
        page.currentPageIndex = p2
        page.refreshPageBar()
        if (isTabChanged) {
            page.pageActions.onTabIdChanged(page.currentTabId)
            page.pageActions.onPageIndexChanged(page.currentPageIndex, 0)
        }
    }
}
