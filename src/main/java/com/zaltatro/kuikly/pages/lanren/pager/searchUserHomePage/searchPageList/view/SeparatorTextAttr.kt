/*
 * Separator styling: a 13f "|" in the theme's separator color, with a 10f right margin before the
 * done label.
 */
package com.zaltatro.kuikly.pages.lanren.pager.searchUserHomePage.searchPageList.view

import com.tencent.kuikly.core.views.TextAttr
import theme.ThemeColors

internal val SeparatorTextAttr: TextAttr.() -> Unit = {
    margin(right = 10f)
    text("|")
    fontSize(13f)
    color(ThemeColors.palette.colorSeparator())
}
