package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.zaltatro.kuikly.pages.lanren.base.PageStateType
import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.RankingItem

class RankingListRefreshCallback(private val view: RankingItemView) : (List<RankingItem>) -> Unit {
    override fun invoke(it: List<RankingItem>) {
            // An empty refresh result changes nothing: old items stay and endRefresh is not
            // called.
            if (it.isNotEmpty()) {
                view.rankingsList.diffUpdate(it)
                view.loadState = PageStateType.LOAD_SUCCESS
                view.refreshRef?.view?.endRefresh()
                view.labelFooterRefreshRef?.view?.resetFooter()
            }
    }
}
