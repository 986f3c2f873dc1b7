/*
 * Styles a row div with the page's RowAttr and nests one content child built by RowContent.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.ranking

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.View

internal class RowView(private val ctx: SubRankingPage) : (DivView) -> Unit {
    override fun invoke(row: DivView) {
        row.attr(RowAttr(ctx))

        row.View(RowContent(ctx))
    }
}
