/*
 * Builds the tab strip by first applying the tab attributes, then adding one tab per ranking
 * through an indexed loop over the page's rankings list.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.directives.vforIndex
import com.tencent.kuikly.core.views.TabsView

internal class TabsViewBuilder(private val page: LabelHomePage) : (TabsView) -> Unit {
    override fun invoke(tabs: TabsView) {
        tabs.attr(TabsAttrBuilder(page))

        tabs.vforIndex(
            TabsItemsSource(page),
            TabItemLoopBuilder(page)
        )
    }
}
