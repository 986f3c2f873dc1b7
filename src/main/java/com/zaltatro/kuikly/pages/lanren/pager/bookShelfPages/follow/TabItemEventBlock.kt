/*
 * Registers a click on a tab item that runs a TabClickHandler for this page and tab index.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.views.TabItemEvent

internal class TabItemEventBlock(val ctx: LRBookshelfFollowPage, val index: Int): (TabItemEvent) -> Unit {
    override fun invoke(event: TabItemEvent) {
        event.click(TabClickHandler(ctx, index))
    }
}
