/*
 * Shows the list's current sort selection as 12-point text in the primary color. The 2-point right
 * margin is the gap before the arrow image that follows it.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.view

import com.tencent.kuikly.core.views.TextAttr
import theme.ThemeColors

internal class SortTextAttr(private val list: UserPageBookList) :
    ((TextAttr) -> Unit) {
    override fun invoke(attr: TextAttr) {
        attr.text(list.resourceOrderViewSelectValue)
        attr.fontSize(12f)
        attr.marginRight(2f)
        attr.color(ThemeColors.primaryColor())
    }
}
