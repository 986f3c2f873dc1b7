/*
 * Sets the rankingInfo attribute of one ranking list view to the RankingInfo item this binder was
 * created with, one binder per item.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.RankingInfo
import com.zaltatro.kuikly.pages.lanren.pager.labelPage.view.RankingListViewAttr

internal class RankingListAttrBinder(private val item: RankingInfo) : Function1<RankingListViewAttr, Unit> {
    override fun invoke(attr: RankingListViewAttr) {
        attr.rankingInfo = item
    }
}
