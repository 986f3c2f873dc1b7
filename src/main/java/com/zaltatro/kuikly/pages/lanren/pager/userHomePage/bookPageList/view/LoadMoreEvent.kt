/*
 * Wires the footer refresh's onLoadMore event to a LoadMoreAction, so that the event ends in the
 * list's loadMore.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.view

import com.zaltatro.kuikly.pages.lanren.component.LRFooterRefreshEvent

internal class LoadMoreEvent(private val list: UserPageBookList) : (LRFooterRefreshEvent) -> Unit {
    override fun invoke(event: LRFooterRefreshEvent) {
        event.onLoadMore(LoadMoreAction(list))
    }
}
