/*
 * Returns the page's rankingsGroup observable list, read from the page each time this is invoked.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.ranking

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.RankingInfo
import com.tencent.kuikly.core.reactive.collection.ObservableList

internal class TabList(private val ctx: SubRankingPage) : () -> ObservableList<RankingInfo> {
    override fun invoke(): ObservableList<RankingInfo> {
        return ctx.rankingsGroup
    }
}
