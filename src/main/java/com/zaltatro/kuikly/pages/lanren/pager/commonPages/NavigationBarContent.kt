/*
 * Content row of the bar, which holds the centered title and, when the back condition holds, the
 * back image. Because the image is positioned absolutely, it overlays the row without moving the
 * centered title.
 */
package com.zaltatro.kuikly.pages.lanren.pager.commonPages

import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Text

internal class NavigationBarContent(private val ctx: NavigationBar) : (DivView) -> Unit {
    override fun invoke(p1: DivView) {
        p1.attr(NavigationBarContentAttr)
        p1.Text(NavigationBarTitle(ctx))
        p1.vif(NavigationBarBackCondition(ctx), NavigationBarBackContent(ctx))
    }
}
