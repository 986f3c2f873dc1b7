/*
 * Styling for the clear-all label: 13f primary-colored text, with a 10f right margin that spaces
 * it from the separator that follows.
 */
package com.zaltatro.kuikly.pages.lanren.pager.searchUserHomePage.searchPageList.view

import com.tencent.kuikly.core.views.TextAttr
import theme.ThemeColors

internal val ClearAllTextAttr: TextAttr.() -> Unit = {
    text("全部删除")
    margin(right = 10f)
    fontSize(13f)
    color(ThemeColors.palette.colorPrimary())
}
