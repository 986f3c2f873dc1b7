/*
 * Subscribes to the PageList's scroll event and forwards each ScrollParams to the page through
 * PageListScrollCallback.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.views.PageListEvent

internal class PageListEventInit(
    private val page: LRBookshelfFollowPage,
) : (PageListEvent) -> Unit {

    override fun invoke(event: PageListEvent) {
        event.scroll(PageListScrollCallback(page))
    }
}
