/*
 * Outer bar container: applies the status-bar padding attr, then nests the content row that holds
 * the title and back button.
 */
package com.zaltatro.kuikly.pages.lanren.pager.commonPages

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.View

internal class NavigationBarBar(private val ctx: NavigationBar) : (DivView) -> Unit {
    override fun invoke(p1: DivView) {
        p1.attr(NavigationBarBarAttr(ctx))
        p1.View(NavigationBarContent(ctx))
    }
}
