/*
 * Gives the follow label 14-size, weight-400 text in the theme's primary colour, with a 6 left
 * margin that separates it from the icon.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.TextAttr
import theme.ThemeColors

/**
 * FollowTextStyle - 原 attr 块
 */
internal object FollowTextStyle : Function1<TextAttr, Unit> {
    override fun invoke(attr: TextAttr) {
        attr.fontSize(14f)
        attr.fontWeight400()
        attr.color(ThemeColors.textPrimary())
        attr.text("")
        attr.marginLeft(6f)
    }
}
