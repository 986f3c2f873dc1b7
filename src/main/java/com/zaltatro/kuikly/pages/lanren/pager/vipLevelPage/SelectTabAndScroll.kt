/*
 * Selects the tab at the given index, then moves the paged list to that page without animation.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage


/**
 * 选择选项并滚动
 */
internal class SelectTabAndScroll(private val page: VipLevelPage, private val index: Int) : () -> Unit {
    override fun invoke() {
        // The index must lie within tabItems, or this lookup throws.
        VipLevelPage.selectTab(page, VipLevelPage.tabItems(page)[index])
        // The page jump is skipped when no pager reference is bound.
        VipLevelPage.pageListRef(page)?.view?.scrollToPageIndex(index, false)
    }
}
