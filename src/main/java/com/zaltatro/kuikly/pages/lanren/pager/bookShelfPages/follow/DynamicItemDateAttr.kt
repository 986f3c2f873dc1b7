/*
 * Shows the given date string at font size 15, set through TextStyleHelper, in the color returned
 * by ThemeColors.textColor().
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.zaltatro.kuikly.pages.lanren.base.TextStyleHelper
import com.tencent.kuikly.core.views.TextAttr
import sn.ThemeColors

internal class DynamicItemDateAttr(
    private val date: String,
) : (TextAttr) -> Unit {
    override fun invoke(text: TextAttr) {
        text.text(date)
        TextStyleHelper.setFontSize(text, 15f)
        text.color(ThemeColors.textColor())
    }
}
