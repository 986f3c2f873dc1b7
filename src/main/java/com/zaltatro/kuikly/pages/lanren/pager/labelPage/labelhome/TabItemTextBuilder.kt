/*
 * Builds a tab's text view, passing the ranking and the tab's selection state to the text styling.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.RankingInfo
import com.tencent.kuikly.core.views.TabItemView
import com.tencent.kuikly.core.views.TextView

internal class TabItemTextBuilder(
    private val item: RankingInfo,
    private val state: TabItemView.ItemState
) : (TextView) -> Unit {
    override fun invoke(p1: TextView) {
        p1.attr(TabItemTextAttr(item, state))
    }
}
