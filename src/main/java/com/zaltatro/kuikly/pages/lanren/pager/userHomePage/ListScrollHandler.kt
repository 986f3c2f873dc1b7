/*
 * When the page is not isSelfVip, passes each scroll event to handleScroll before marking the page
 * as scrolling.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.views.ScrollParams

internal class ListScrollHandler(private val ctx: UserHomePage) : (ScrollParams) -> Unit {
    override fun invoke(it: ScrollParams) {
        if (!ctx.isSelfVip) {
            ctx.handleScroll(it)
            ctx.setScrolling(true)
        }
    }
}
