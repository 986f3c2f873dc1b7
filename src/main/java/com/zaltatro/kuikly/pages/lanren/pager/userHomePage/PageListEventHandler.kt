/*
 * Listens to the page list's scroll events and reports each vertical offset through
 * PageScrollOffsetHandler.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.views.ListEvent

internal class PageListEventHandler(private val ctx: UserHomePage) : (ListEvent) -> Unit {
    override fun invoke(event: ListEvent) {
        event.scroll(PageScrollOffsetHandler(ctx))
    }
}
