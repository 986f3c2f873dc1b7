/*
 * Styles the header title with medium weight, size 12, the themed title colour and a fixed literal
 * label.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.TextAttr
import theme.ThemeColors

object SpecialTitleTextAttr : Function1<TextAttr, Unit> {
    override fun invoke(attr: TextAttr) {
        attr.fontWeight500()
        attr.fontSize(12.0f)
        attr.color(ThemeColors.specialTitleColor())
        attr.text("专属头像挂件")
    }
}
