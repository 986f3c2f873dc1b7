/*
 * Handles one page of load-more results for a RankingItemView. A non-empty page is appended and
 * advances pageNum. An empty page counts as a network problem when offline, and as the end of the
 * data when online.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.zaltatro.kuikly.pages.lanren.base.PageStateType
import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.RankingItem
import network.NetworkMonitor

class RankingListLoadCallback(private val view: RankingItemView) : (List<RankingItem>) -> Unit {
    override fun invoke(it: List<RankingItem>) {
            if (!it.isEmpty()){
                    view.rankingsList.addAll(it)
                    view.pageNum++
                    view.loadState = PageStateType.LOAD_SUCCESS
                    view.labelFooterRefreshRef?.view?.finishLoadMore()
            } else {
                if (!NetworkMonitor.isNetworkAvailable()) {
                    // pageNum still 1 means no page has loaded yet, so the error state is shown.
                    // On a later page, say pageNum 3, the loaded items stay and only the footer is
                    // finished.
                    if (view.pageNum == 1) {
                        view.loadState = PageStateType.NETWORK_ERROR
                    }
                    view.labelFooterRefreshRef?.view?.finishLoadMore()
                } else {
                    view.footerRefreshText = "已加载全部内容"
                    view.labelFooterRefreshRef?.view?.showNoMoreData()
                }
            }
    }
}
