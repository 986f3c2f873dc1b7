/*
 * Styles the play count text with weight 700, the header's count font size and the primary color.
 * It shows the first element of the formatted play pair.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.TextAttr
import theme.ThemeColors

/** userHomePage 组件：UserHeaderViewPlayCountAttr */
internal class UserHeaderViewPlayCountAttr(
    private val ctx: UserHeaderView, private val playFormat: Pair<String, String>
) : (TextAttr) -> Unit {
    override fun invoke(attr: TextAttr) {
        attr.fontWeight700()
        attr.fontSize(ctx.dataCountFontSize())
        attr.color(ThemeColors.primaryColor())
        attr.text(playFormat.first)
    }
}
