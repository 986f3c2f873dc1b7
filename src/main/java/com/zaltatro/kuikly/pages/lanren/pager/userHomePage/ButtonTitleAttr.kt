/*
 * Styles a button title: the given text at size 18, line height 25, weight 400, in the theme's
 * text color.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.views.TextAttr
import theme.ThemeColors

internal class ButtonTitleAttr(private val text: String) : (TextAttr) -> Unit {
    override fun invoke(it: TextAttr) {
        it.lineHeight(25f)
        it.text(text)
        it.fontWeight400()
        it.fontSize(18f)
        it.color(ThemeColors.textColor())
    }
}
