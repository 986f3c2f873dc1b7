package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.collect

import com.zaltatro.kuikly.pages.lanren.component.pageBar.LRPageTabBar
import com.tencent.kuikly.core.base.ViewRef

/**
 * Stores the page tab bar reference on the page.
 */
internal class LRBookshelfCollectBookPagePageBarRefCallback(
    private val page: LRBookshelfCollectBookPage
) : (ViewRef<LRPageTabBar>)-> Unit {
    override fun invoke(p1: ViewRef<LRPageTabBar>) {
        page.pageBarRef = p1
    }
}
