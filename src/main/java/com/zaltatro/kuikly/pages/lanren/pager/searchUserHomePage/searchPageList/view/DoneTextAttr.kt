/*
 * Styling for the done label: 13f text in the theme's success color. It has no margin because it
 * is the last item.
 */
package com.zaltatro.kuikly.pages.lanren.pager.searchUserHomePage.searchPageList.view

import com.tencent.kuikly.core.views.TextAttr
import theme.ThemeColors

internal val DoneTextAttr: TextAttr.() -> Unit = {
    text("完成")
    fontSize(13f)
    color(ThemeColors.palette.colorSuccess())
}
