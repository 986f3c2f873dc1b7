/*
 * Styles a centered 12pt label, 56 wide with a 4 left margin, whose color is chosen from the
 * page's changeNotifyId.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.views.TextAttr
import theme.ThemeColors

class SortLabelAttr(
    private val ctx: UserHomePage,
) : Function1<TextAttr, Unit> {

    override fun invoke(it: TextAttr) {
        it.marginLeft(4f)
        it.width(56f)
        
        // A value of 0 gives the normal color and any other value the highlight.
        // SwitchButtonLabelAttr uses the opposite mapping, so the two labels always contrast.
        if (ctx.changeNotifyId == 0) {
            it.color(ThemeColors.normalColor())
        } else {
            it.color(ThemeColors.highlightColor())
        }
        it.text("")
        
        it.fontSize(12f)
        it.textAlignCenter()
    }
}
