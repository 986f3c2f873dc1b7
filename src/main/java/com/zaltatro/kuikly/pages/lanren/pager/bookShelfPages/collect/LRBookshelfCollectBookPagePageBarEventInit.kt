/*
 * Wires the tab bar's events: item clicks go to a handler that scrolls the page list and notifies
 * the page's actions, and willAppear gets a handler with an empty body.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.collect

import com.zaltatro.kuikly.pages.lanren.component.pageBar.PageTabBarEvent
import com.tencent.kuikly.core.base.event.willAppear

/**
 * Registers the event handlers of the page tab bar.
 */
internal class LRBookshelfCollectBookPagePageBarEventInit(
    private val page: LRBookshelfCollectBookPage
) : (PageTabBarEvent)-> Unit {
    override fun invoke(p1: PageTabBarEvent) {
        p1.onItemClick(LRBookshelfCollectBookPagePageBarItemClick(page))
        p1.willAppear(LRBookshelfCollectBookPagePageBarWillAppear())
    }
}
