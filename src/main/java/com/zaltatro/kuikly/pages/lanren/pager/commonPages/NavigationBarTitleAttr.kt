/*
 * Styles the title with the bar attr's title, the theme title color, weight 500 and font size 18,
 * with useDpFontSizeDim on.
 */
package com.zaltatro.kuikly.pages.lanren.pager.commonPages

import com.tencent.kuikly.core.views.TextAttr
import theme.ThemeColors

internal class NavigationBarTitleAttr(private val ctx: NavigationBar) : (TextAttr) -> Unit {
    override fun invoke(p1: TextAttr) {
        p1.text(ctx.attr.title)
        p1.color(ThemeColors.titleColor())
        p1.fontWeight500()
        p1.fontSize(18f)
        p1.useDpFontSizeDim(true)
    }
}
