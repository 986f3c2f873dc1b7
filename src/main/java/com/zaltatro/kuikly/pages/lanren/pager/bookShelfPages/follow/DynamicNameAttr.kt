/*
 * Styles the single-line name shown beside the cover on type-1 rows, at size 15 with a line height
 * of 20 in the primary text colour.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.zaltatro.kuikly.pages.lanren.base.TextStyleHelper
import com.tencent.kuikly.core.views.TextAttr
import sn.ThemeColors

internal class DynamicNameAttr(private val dynamic: BookshelfDynamic) : (TextAttr) -> Unit {
    override fun invoke(attr: TextAttr) {
        attr.lines(1)
        attr.lineHeight(20f)
        // A null nick name falls back to a fixed default before DisplayNameFormatter formats it.
        attr.text(DisplayNameFormatter.displayName(dynamic.nickName() ?: "佚名"))
        TextStyleHelper.setFontSize(attr, 15f)
        attr.color(ThemeColors.textPrimary())
    }
}
