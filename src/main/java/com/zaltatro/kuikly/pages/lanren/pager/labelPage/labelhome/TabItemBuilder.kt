/*
 * Builds one ranking tab: centers it, wires its click to scroll the page list to this tab's index,
 * and adds the ranking name text.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.RankingInfo
import com.tencent.kuikly.core.views.TabItemView
import com.tencent.kuikly.core.views.Text

internal class TabItemBuilder(
    private val page: LabelHomePage,
    private val index: Int,
    private val item: RankingInfo
) : (TabItemView, TabItemView.ItemState) -> Unit {
    override fun invoke(tabItem: TabItemView, state: TabItemView.ItemState) {
        tabItem.attr(TabItemAllCenterAttr)
        tabItem.event(TabItemEventBuilder(page, index))
        // The current item state is passed on so the label can be styled differently when this tab
        // is selected.
        tabItem.Text(TabItemTextBuilder(item, state))

    }
}
