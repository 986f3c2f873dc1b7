/*
 * Sets a div's height from the page's contentHeight, read each time this attribute block runs.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.tencent.kuikly.core.views.DivAttr

internal class ContentHeightAttr(private val ctx: VipLevelPage) : Function1<DivAttr, Unit> {
    override fun invoke(a: DivAttr) {
        a.height(ctx.contentHeight)
    }
}
