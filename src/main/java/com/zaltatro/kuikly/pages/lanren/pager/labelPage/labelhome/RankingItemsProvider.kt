/*
 * Supplies LabelHomePage's ObservableList of RankingInfo to the pager's vforIndex loop, which
 * creates one page for each element in list order.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.RankingInfo
import com.tencent.kuikly.core.reactive.collection.ObservableList

internal class RankingItemsProvider(private val page: LabelHomePage) : Function0<ObservableList<RankingInfo>> {
    override fun invoke(): ObservableList<RankingInfo> {
        return LabelHomePage.readRankingsList(page)
    }
}
