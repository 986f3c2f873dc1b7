/*
 * Attaches a click handler to the item view that routes by type through NoDynamicViewTextClick.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.views.DivEvent

internal class NoDynamicViewEvent(
    private val type: Int,
    private val page: LRBookshelfFollowPage,
) : (DivEvent) -> Unit {

    override fun invoke(event: DivEvent) {
        event.click(NoDynamicViewTextClick(type, page))
    }
}
