/*
 * Connects the footer's load-more event to LabelLoadMoreAction, which calls the page's
 * loadMoreLabelDynamicOf.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.zaltatro.kuikly.pages.lanren.component.LRFooterRefreshEvent

internal class LabelFooterRefreshEvent(
    private val page: LRBookshelfFollowPage
) : (LRFooterRefreshEvent) -> Unit {
    override fun invoke(event: LRFooterRefreshEvent) {
        event.onLoadMore(LabelLoadMoreAction(page))
    }
}
