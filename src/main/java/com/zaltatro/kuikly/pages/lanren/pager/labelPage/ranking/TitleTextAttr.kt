/*
 * Styles the page title as a single line of white text at size 36, at most 300 wide, with 10 of
 * margin on each side.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.ranking

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextAttr
import theme.hexColor

internal class TitleTextAttr(private val ctx: SubRankingPage) : (TextAttr.() -> Unit) {
    override fun invoke(text: TextAttr) {
        // The text is read from the view model's title() each time these attributes are applied.
        text.text(ctx.viewModel.title())
        text.fontSize(36f)
        text.fontWeight400()
        text.margin(left = 10f, right = 10f)
        text.lines(1)
        text.maxWidth(300f)
        text.color(Color.hexColor("#ffffff"))
    }
}
