/*
 * Fills a PageTabBarAttr from the page, using the page's style, the view model's tab list, and a
 * fixed left margin and height.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.collect

import com.zaltatro.kuikly.pages.lanren.component.pageBar.PageTabBarAttr

/**
 * Configures the attributes of the page tab bar.
 */
internal class LRBookshelfCollectBookPagePageBarAttrInit(
    private val page: LRBookshelfCollectBookPage
) : (PageTabBarAttr)->Unit {
    override fun invoke(p1: PageTabBarAttr) {
        p1.style(page.pageBarStyle)
        p1.items(page.viewModel.pageBarList2)
        p1.marginLeft(15f)
        // This is the same pageState index that the page list uses as its default page, so the bar
        // and the list start on the same tab.
        p1.selectedIndex(page.pageState.currentIndex)
        p1.height(38f)
    }
}
