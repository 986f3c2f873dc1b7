/*
 * Fills a row's content div with three children in this order: a leading image, the page title
 * text and a right arrow image. RowContentAttr is applied to the div first.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.ranking

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Text

internal class RowContent(private val ctx: SubRankingPage) : (DivView) -> Unit {

    override fun invoke(content: DivView) {
        content.attr(RowContentAttr)

        content.Image(RowLeadingImage)
        content.Text(TitleText(ctx))
        content.Image(ArrowImage)
    }
}
