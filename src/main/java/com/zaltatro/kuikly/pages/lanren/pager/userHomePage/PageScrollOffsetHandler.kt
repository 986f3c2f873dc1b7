/*
 * Passes the vertical offset of each scroll event to the page's updatePageOffset; the other scroll
 * values are ignored.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.views.ScrollParams

internal class PageScrollOffsetHandler(private val ctx: UserHomePage) : (ScrollParams) -> Unit {
    override fun invoke(it: ScrollParams) {
        ctx.updatePageOffset(it.offsetY)
    }
}
