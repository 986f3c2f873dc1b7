/*
 * Registers the click handler on a tab item, carrying the page and the tab's index as the scroll
 * target.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.views.TabItemEvent

internal class TabItemEventBuilder(private val page: LabelHomePage, private val index: Int) : (TabItemEvent) -> Unit {
    override fun invoke(p1: TabItemEvent) {
        p1.click(TabItemClickHandler(page, index))
    }
}
