/*
 * Builds one tab. It applies TabItemLayout, wires a click that scrolls to this tab's index through
 * TabItemEvents, and adds a text label styled for the selection state.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.ranking

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.RankingInfo
import com.tencent.kuikly.core.views.TabItemView
import com.tencent.kuikly.core.views.Text

internal class TabItem(
    private val ctx: SubRankingPage,
    private val index: Int,
    private val item: RankingInfo
) : (TabItemView, TabItemView.ItemState) -> Unit {
    /**
     * The state passed in decides whether the label is drawn as selected.
     */
    override fun invoke(tabItem: TabItemView, state: TabItemView.ItemState) {
        tabItem.attr(TabItemLayout)
        tabItem.event(TabItemEvents(ctx, index))
        tabItem.Text(TabLabel(item, state))
    }
}
