/*
 * Builds the header container with overflow off, a layout listener that records the container's
 * height on the page, and a UserHeaderView child set up by UserHeaderViewInit.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view.UserHeaderView
import com.tencent.kuikly.core.views.DivView

internal class UserHeaderDivInit(private val ctx: UserHomePage) : (DivView) -> Unit {
    override fun invoke(view: DivView) {
        view.attr(DivOverflowAttr)
        view.event(LayoutFrameEventHandler(ctx))
        view.UserHeaderView(UserHeaderViewInit(ctx))
    }
}
