/*
 * Body of the vforIndex loop, which adds one RankingList view under the loop view for each
 * RankingInfo in the observable list, set up for that item. A list with three rankings gives three
 * pager pages.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.RankingInfo
import com.zaltatro.kuikly.pages.lanren.pager.labelPage.view.RankingList
import com.tencent.kuikly.core.directives.LoopDirectivesView

internal object RankingListLoopBuilder : Function4<LoopDirectivesView<RankingInfo>, RankingInfo, Int, Int, Unit> {
    override fun invoke(
        loop: LoopDirectivesView<RankingInfo>,
        item: RankingInfo,
        index: Int,
        count: Int
    ) {
        loop.RankingList(RankingListItemBuilder(item))
    }
}
