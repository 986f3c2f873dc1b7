/*
 * Styles the switch button label as a centered 12pt text, 56 wide with a 4 left margin, colored by
 * the page's changeNotifyId.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.views.TextAttr
import theme.ThemeColors

class SwitchButtonLabelAttr(
    private val ctx: UserHomePage,
) : ( TextAttr) -> Unit {

    override fun invoke(it: TextAttr) {
        it.marginLeft(4f)
        it.width(56f)
        it.text("")
        // The label is highlighted when changeNotifyId is 0, the same condition under which
        // SwitchIconVisibility shows the icon.
        if (ctx.changeNotifyId == 0) {
            it.color(ThemeColors.highlightColor())
        } else {
            it.color(ThemeColors.normalColor())
        }
        
        it.fontSize(12f)
        it.textAlignCenter()
    }
}
