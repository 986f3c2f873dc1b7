/*
 * Styles the single-line divider between the name and the action text in the tertiary colour at
 * size 11.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.zaltatro.kuikly.pages.lanren.base.TextStyleHelper
import com.zaltatro.kuikly.pages.lanren.common.TextStyles
import com.tencent.kuikly.core.views.TextAttr
import sn.ThemeColors

internal object SeparatorAttr : (TextAttr) -> Unit {
    override fun invoke(attr: TextAttr) {
        attr.lines(1)
        attr.text("\uFF5C")
        // A single escaped character forms the divider, and TextStyles.setSpacing applies a
        // spacing of 2 to it.
        TextStyles.setSpacing(attr, 2f)
        attr.color(ThemeColors.textTertiary())
        TextStyleHelper.setFontSize(attr, 11f)
    }
}
