/*
 * Loop body for the tab strip: for each ranking it adds one tab item, passing the page, the item
 * and its position.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.RankingInfo
import com.tencent.kuikly.core.directives.LoopDirectivesView
import com.tencent.kuikly.core.views.TabItem

internal class TabItemLoopBuilder(private val page: LabelHomePage) :
    LoopDirectivesView<RankingInfo>.(RankingInfo, Int, Int) -> Unit{
    override fun invoke(view: LoopDirectivesView<RankingInfo>, item: RankingInfo, index: Int, count: Int) {
         // The index is the ranking's position in the list and becomes the page index this tab
         // scrolls to.
         view.TabItem(TabItemBuilder(page, index, item))
    }
}
