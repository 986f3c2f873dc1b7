/*
 * When the page is not isSelfVip, a finished scroll sets ignoreNextScroll and clears the scrolling
 * flag, undoing what ListScrollHandler set.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.views.ScrollParams

internal class ListScrollEndHandler(private val ctx: UserHomePage) : (ScrollParams) -> Unit {
    override fun invoke(it: ScrollParams) {
        if (!ctx.isSelfVip) {
            ctx.ignoreNextScroll = true
            ctx.setScrolling(false)
        }
    }
}
