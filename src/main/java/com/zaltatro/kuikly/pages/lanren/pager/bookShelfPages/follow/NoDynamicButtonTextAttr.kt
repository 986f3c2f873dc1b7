/*
 * Sets a centred, accent-coloured label and passes 15f to buttonTextStyle.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.zaltatro.kuikly.pages.lanren.base.buttonTextStyle
import com.tencent.kuikly.core.views.TextAttr
import theme.ThemeColors

class NoDynamicButtonTextAttr(private val type: Int) : Function1<TextAttr, Unit> {
    override fun invoke(textAttr: TextAttr) {
        textAttr.alignSelfCenter()
        // Type 1 selects the first fixed text, and every other value the second.
        textAttr.text(if (type == 1) "去关注更多主播" else "去关注更多标签")
        textAttr.color(ThemeColors.accentColor())
        textAttr.buttonTextStyle(15f)
    }
}
