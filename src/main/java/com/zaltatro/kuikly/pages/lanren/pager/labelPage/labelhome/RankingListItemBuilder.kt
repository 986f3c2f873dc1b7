/*
 * Builder for one ranking list page that holds its RankingInfo item and applies it through a
 * RankingListAttrBinder when the RankingList view is set up.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.RankingInfo
import com.zaltatro.kuikly.pages.lanren.pager.labelPage.view.RankingListView

internal class RankingListItemBuilder(private val item: RankingInfo) : Function1<RankingListView, Unit> {
    override fun invoke(rankingList: RankingListView) {
        rankingList.attr(RankingListAttrBinder(item))
    }
}
