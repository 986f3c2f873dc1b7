/*
 * Registers AnnouncerLoadMoreAction as the footer's onLoadMore handler, so each load-more request
 * asks the page for more dynamics.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.zaltatro.kuikly.pages.lanren.component.LRFooterRefreshEvent

internal class AnnouncerFooterEventBuilder(
    private val page: LRBookshelfFollowPage,
) : (LRFooterRefreshEvent) -> Unit {
    override fun invoke(event: LRFooterRefreshEvent) {
        event.onLoadMore(AnnouncerLoadMoreAction(page))
    }
}
