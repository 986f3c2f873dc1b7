/*
 * Registers the row's click listener and passes type, page and dynamic through to
 * DynamicClickHandler, which picks the route.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.views.DivEvent

internal class DynamicEventHandler(
    private val type: Int,
    private val page: LRBookshelfFollowPage,
    private val dynamic: BookshelfDynamic
) : (DivEvent) -> Unit {
    override fun invoke(event: DivEvent) {
        event.click(DynamicClickHandler(type, page, dynamic))
    }
}
