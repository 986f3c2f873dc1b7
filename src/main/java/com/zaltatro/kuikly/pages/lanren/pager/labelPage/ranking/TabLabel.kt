/*
 * Applies TabLabelAttr to a tab's text view, passing on the ranking item and the selection state
 * so the text and styling match that tab.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.ranking

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.RankingInfo
import com.tencent.kuikly.core.views.TabItemView
import com.tencent.kuikly.core.views.TextView

internal class TabLabel(
    private val item: RankingInfo,
    private val state: TabItemView.ItemState
) : (TextView) -> Unit {
    override fun invoke(label: TextView) {
        label.attr(TabLabelAttr(item, state))
    }
}
