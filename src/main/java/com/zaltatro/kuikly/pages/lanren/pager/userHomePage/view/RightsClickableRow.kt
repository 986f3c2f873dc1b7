/*
 * Assembles the clickable row. Attributes and click handling are set first, then the leading icon
 * and the right-hand badge row are added. Each part shares one AnchorRightsView context.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.View

/**
 * 可点击行（DivView）- 图标 + 右侧行
 */
internal class RightsClickableRow(private val ctx: AnchorRightsView) : (DivView) -> Unit {
    override fun invoke(divView: DivView) {
        with(divView) {
            attr(RightsClickableRowAttr(ctx))
            event(RightsClickableRowEvent(ctx))
            Image(RightsRowIcon(ctx))
            View(RightsBadgeRow(ctx))
        }
    }
}
