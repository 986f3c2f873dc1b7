/*
 * Styles the unit text that follows the play count: weight 600, the header's unit font size and
 * the primary color. It shows the second element of the formatted play pair.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.TextAttr
import theme.ThemeColors

/** userHomePage 组件：UserHeaderViewPlayUnitAttr */
internal class UserHeaderViewPlayUnitAttr(
    private val ctx: UserHeaderView, private val playFormat: Pair<String, String>
) : (TextAttr) -> Unit {
    override fun invoke(attr: TextAttr) {
        attr.fontWeight600()
        attr.fontSize(ctx.dataUnitFontSize())
        attr.color(ThemeColors.primaryColor())
        attr.text(playFormat.second)
    }
}
