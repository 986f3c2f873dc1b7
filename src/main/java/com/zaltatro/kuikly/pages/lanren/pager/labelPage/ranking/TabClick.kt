/*
 * Handles a tab tap by scrolling the page's paged list to the tab's index.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.ranking

import com.tencent.kuikly.core.base.event.ClickParams
import com.tencent.kuikly.core.views.PageListView

internal class TabClick(private val ctx: SubRankingPage, private val index: Int) : (ClickParams) -> Unit {
    override fun invoke(params: ClickParams) {
        // Does nothing if the list ref is unset or its view is not a PageListView.
        val list = ctx.listRef?.view as? PageListView ?: return
        val targetIndex = index
        list.scrollToPageIndex(targetIndex)
    }
}
