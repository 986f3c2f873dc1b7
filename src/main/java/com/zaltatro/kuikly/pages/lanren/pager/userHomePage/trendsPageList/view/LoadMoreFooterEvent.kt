/*
 * Hooks the footer's load-more event to LoadMoreFooterLoadMoreAction, so each load-more trigger
 * calls the list's loadMore.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

import com.zaltatro.kuikly.pages.lanren.component.LRFooterRefreshEvent

class LoadMoreFooterEvent(private val list: UserPageTrendsList) : (LRFooterRefreshEvent) -> Unit {
    override fun invoke(event: LRFooterRefreshEvent) {
        event.onLoadMore(LoadMoreFooterLoadMoreAction(list))
    }
}
