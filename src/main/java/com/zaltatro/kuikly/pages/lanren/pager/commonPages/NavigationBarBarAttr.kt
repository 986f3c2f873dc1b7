/*
 * Only when the status bar is shown, pads the bar's top by the pager's status bar height so the
 * content row sits below it.
 */
package com.zaltatro.kuikly.pages.lanren.pager.commonPages

import com.tencent.kuikly.core.views.DivAttr

internal class NavigationBarBarAttr(private val ctx: NavigationBar) : (DivAttr) -> Unit {
    override fun invoke(p1: DivAttr) {
        if (ctx.attr.statusBarShown) p1.paddingTop(ctx.pagerData.statusBarHeight)
    }
}
