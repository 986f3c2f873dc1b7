/*
 * Applies pull-to-refresh results to a RankingItemView. A non-empty result diff-updates the list
 * and resets the footer, which clears any no-more-data state left by earlier paging.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.zaltatro.kuikly.pages.lanren.base.PageStateType
import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.RankingItem

class RankingListRefreshCallback(private val view: RankingItemView) : (List<RankingItem>) -> Unit {
    override fun invoke(it: List<RankingItem>) {
            // An empty refresh result keeps the old items; only the refresh indicator is
            // ended.
            if (it.isNotEmpty()) {
                view.rankingsList.diffUpdate(it)
                view.loadState = PageStateType.LOAD_SUCCESS
            }
            // Called for empty and non-empty results alike, so the refresh indicator stops in both
            // cases.
            view.refreshRef?.view?.endRefresh()
            if (it.isNotEmpty()) {
                view.labelFooterRefreshRef?.view?.resetFooter()
            }
    }
}
