/*
 * Registers the page list's index-change and scroll callbacks, both of which forward to the same
 * page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.views.PageListEvent

class PageListEventBlock(private val page: UserHomePage) : (PageListEvent) -> Unit {
    override fun invoke(event: PageListEvent) {
        event.pageIndexDidChanged(PageIndexChangedHandler(page))
        event.scroll(ListScrollHandler(page))
    }
}
