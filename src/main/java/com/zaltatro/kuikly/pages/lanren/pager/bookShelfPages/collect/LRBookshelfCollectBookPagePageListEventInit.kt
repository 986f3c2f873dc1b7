/*
 * Hooks the page list's events: frame changes store the list height on the page, and page index
 * changes move the tab bar selection to match.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.collect

import com.tencent.kuikly.core.base.event.layoutFrameDidChange
import com.tencent.kuikly.core.views.PageListEvent

/**
 * Registers the event handlers of the page list.
 */
internal class LRBookshelfCollectBookPagePageListEventInit(
    private val page: LRBookshelfCollectBookPage
) : (PageListEvent)-> Unit {
    override fun invoke(p1: PageListEvent) {
        p1.layoutFrameDidChange(LRBookshelfCollectBookPagePageListFrameChange(page))
        p1.pageIndexDidChanged(LRBookshelfCollectBookPagePageIndexChanged(page))
    }
}
