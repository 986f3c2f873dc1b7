/*
 * Styles the hover bar that holds the tabs: 52 high and pulled up 12 over the content above.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.ranking

import com.tencent.kuikly.core.views.HoverAttr

internal class HoverBarAttr(private val ctx: SubRankingPage) : (HoverAttr) -> Unit {
    override fun invoke(attr: HoverAttr) {
        attr.height(52f)
        attr.margin(top = -12f)
        // Offset follows the status bar height, so a 44 status bar gives 76.
        val hoverMarginTop = ctx.pagerData.statusBarHeight + 32f
        attr.hoverMarginTop(hoverMarginTop)
    }
}
