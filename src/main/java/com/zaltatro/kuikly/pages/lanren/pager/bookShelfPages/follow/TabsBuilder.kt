/*
 * Builds the tab bar: it styles the bar from the bar height, then repeats one TabItem for each
 * entry of the page's tab data source, passing its index.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.directives.vforIndex
import com.tencent.kuikly.core.views.TabsView

internal class TabsBuilder(
    private val barHeight: Float,
    private val page: LRBookshelfFollowPage
) : (TabsView) -> Unit {
    override fun invoke(v: TabsView) {
        v.attr(TabsAttrLambda(barHeight))
        v.vforIndex(TabsDataSource(page), TabItemsBuilder(page, barHeight))
    }
}
