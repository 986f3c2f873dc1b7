/*
 * Configures a DivView by applying ContentHeightAttr, so its height comes from the page's
 * contentHeight.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.views.DivView

internal class ContentDivInit(private val ctx: UserHomePage) : (DivView) -> Unit {
    override fun invoke(view: DivView) {
        view.attr(ContentHeightAttr(ctx))
    }
}
