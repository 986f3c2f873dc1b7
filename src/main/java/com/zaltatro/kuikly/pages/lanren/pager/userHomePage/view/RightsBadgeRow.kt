/*
 * Lays out the right-hand part of the clickable row: first the badge content, then the arrow row.
 * Both are built from the same AnchorRightsView context.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.View

/**
 * 右侧行（DivView）- 内容视图 + 箭头行
 */
internal class RightsBadgeRow(private val ctx: AnchorRightsView) : (DivView) -> Unit {
    override fun invoke(divView: DivView) {
        with(divView) {
            attr(RightsBadgeRowAttr)
            // Children appear in call order, so swapping these two calls would put the arrow
            // before the content.
            View(RightsBadgeContent(ctx))
            View(RightsArrowRow(ctx))
        }
    }
}
