/*
 * Builds a row that holds the rights text followed by the arrow icon. Only the text block gets the
 * AnchorRightsView context, because the arrow image takes none.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Text

/**
 * 箭头行（DivView）- 文字 + 箭头图标
 */
internal class RightsArrowRow(private val ctx: AnchorRightsView) : (DivView) -> Unit {
    override fun invoke(divView: DivView) {
        with(divView) {
            attr(RightsArrowRowAttr)
            Text(RightsTextBlock(ctx))
            Image(RightsArrowImage)
        }
    }
}
