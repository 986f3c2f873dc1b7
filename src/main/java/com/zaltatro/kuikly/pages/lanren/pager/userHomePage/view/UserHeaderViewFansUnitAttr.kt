/*
 * Styles the unit text that follows the fans count: weight 600, the header's unit font size and
 * the primary color. It shows the second element of the formatted fans pair.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.TextAttr
import theme.ThemeColors

/** userHomePage 组件：UserHeaderViewFansUnitAttr */
internal class UserHeaderViewFansUnitAttr(
    private val ctx: UserHeaderView, private val fansFormat: Pair<String, String>
) : (TextAttr) -> Unit {
    override fun invoke(attr: TextAttr) {
        attr.fontWeight600()
        attr.fontSize(ctx.dataUnitFontSize())
        attr.color(ThemeColors.primaryColor())
        attr.text(fansFormat.second)
    }
}
