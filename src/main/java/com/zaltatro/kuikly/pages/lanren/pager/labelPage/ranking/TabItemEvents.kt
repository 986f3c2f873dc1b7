/*
 * Registers a click handler on a tab item that scrolls the list to the given index.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.ranking

import com.tencent.kuikly.core.views.TabItemEvent

internal class TabItemEvents(private val ctx: SubRankingPage, private val index: Int) : (TabItemEvent) -> Unit {
    override fun invoke(event: TabItemEvent) {
        event.click(TabClick(ctx, index))
    }
}
