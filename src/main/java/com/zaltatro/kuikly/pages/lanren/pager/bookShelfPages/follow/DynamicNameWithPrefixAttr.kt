/*
 * Styles the name on rows whose type is not 1 as one line at size 16, with no explicit line
 * height.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.zaltatro.kuikly.pages.lanren.base.TextStyleHelper
import com.tencent.kuikly.core.views.TextAttr
import sn.ThemeColors

internal class DynamicNameWithPrefixAttr(private val dynamic: BookshelfDynamic) : (TextAttr) -> Unit {
    override fun invoke(attr: TextAttr) {
        attr.lines(1)
        // A leading "# " marks the name, and a null nick name uses the same default as
        // DynamicNameAttr.
        attr.text("# ${DisplayNameFormatter.displayName(dynamic.nickName() ?: "佚名")}")
        TextStyleHelper.setFontSize(attr, 16f)
        attr.color(ThemeColors.textPrimary())
    }
}
