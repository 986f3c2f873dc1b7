/*
 * Registers DynamicItemClick as the click handler of an item div, passing along the same dynamic
 * and page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.views.DivEvent

/** 动态项事件 */
internal class DynamicItemEvent(
    private val dynamic: BookshelfDynamic,
    private val ctx: LRBookshelfFollowPage
) : (DivEvent) -> Unit {

    override fun invoke(event: DivEvent) {
        event.click(DynamicItemClick(dynamic, ctx))
    }
}
