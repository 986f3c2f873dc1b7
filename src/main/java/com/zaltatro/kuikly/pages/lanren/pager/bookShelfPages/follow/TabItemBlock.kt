/*
 * Builds one tab item from the shared layout, a tap wired to TabClickHandler through
 * TabItemEventBlock, and a text label. The ItemState argument is unused, and the label's selection
 * color comes from ctx.curTabIndex.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.views.TabItemView
import com.tencent.kuikly.core.views.Text

internal class TabItemBlock(val ctx: LRBookshelfFollowPage, val index: Int, val barHeight: Float, val tabItem: String): (TabItemView, TabItemView.ItemState) -> Unit {
    override fun invoke(itemView: TabItemView, state: TabItemView.ItemState) {
        itemView.attr(TabItemAttrBlock)
        itemView.event(TabItemEventBlock(ctx, index))
        itemView.Text(TabTextBlock(barHeight, ctx, index, tabItem))
    }
}
