/*
 * Declares the title text, whose attributes come from NavigationBarTitleAttr using the bar's
 * context.
 */
package com.zaltatro.kuikly.pages.lanren.pager.commonPages

import com.tencent.kuikly.core.views.TextView

internal class NavigationBarTitle(private val ctx: NavigationBar) : (TextView) -> Unit {
    override fun invoke(p1: TextView) {
        p1.attr(NavigationBarTitleAttr(ctx))
    }
}
