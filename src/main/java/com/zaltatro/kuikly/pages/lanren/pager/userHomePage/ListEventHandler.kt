/*
 * Registers scroll and scroll-end listeners on a list; both wrap the same page, so they read and
 * change its shared state.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.views.ListEvent

internal class ListEventHandler(private val ctx: UserHomePage) : (ListEvent) -> Unit {
    override fun invoke(event: ListEvent) {
        event.scroll(ListScrollHandler(ctx))
        event.scrollEnd(ListScrollEndHandler(ctx))
    }
}
