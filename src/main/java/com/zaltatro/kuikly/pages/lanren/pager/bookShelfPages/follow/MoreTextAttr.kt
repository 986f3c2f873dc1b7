/*
 * Styles the more-button label with a scaled 13 font, fixed text and the theme's secondary text
 * color.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.zaltatro.kuikly.pages.lanren.base.scaledFontSize
import com.tencent.kuikly.core.views.TextAttr
import theme.ThemeColors

internal class MoreTextAttr : (TextAttr) -> Unit {
    override fun invoke(v: TextAttr) {
        v.scaledFontSize(13f)
        v.text("更多")
        v.color(ThemeColors.secondaryTextColor())

    }
}
