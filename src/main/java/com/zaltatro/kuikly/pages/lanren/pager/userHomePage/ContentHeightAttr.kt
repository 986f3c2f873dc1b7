/*
 * Sets a div's height to the page's contentHeight value as read when this attribute block runs.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.views.DivAttr

internal class ContentHeightAttr(private val ctx: UserHomePage) : (DivAttr) -> Unit {
    override fun invoke(attr: DivAttr) {
        attr.height(ctx.contentHeight)
    }
}
