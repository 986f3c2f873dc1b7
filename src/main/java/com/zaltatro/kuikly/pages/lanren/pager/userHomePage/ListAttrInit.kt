/*
 * Configures the main list with its scroll indicator hidden, the given height and overflow off;
 * while the page reports isSelfVip, scrolling is enabled with bounce turned off, and otherwise
 * scrolling is disabled.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.views.ListAttr

internal class ListAttrInit(private val ctx: UserHomePage, private val mainListHeight: Float) : (ListAttr) -> Unit {
    override fun invoke(attr: ListAttr) {
        attr.showScrollerIndicator(false)
        if (ctx.isSelfVip) {
            attr.scrollEnable(true)
            attr.bouncesEnable(false)
        } else {
            attr.scrollEnable(false)
        }
        attr.height(mainListHeight)
        attr.overflow(false)
    }
}
