/*
 * Styles the single-line action text at the end of a row in the accent colour at size 14.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.zaltatro.kuikly.pages.lanren.base.TextStyleHelper
import com.tencent.kuikly.core.views.TextAttr
import sn.ThemeColors

internal class NewBookTextAttr(private val type: Int) : (TextAttr) -> Unit {
    override fun invoke(attr: TextAttr) {
        attr.lines(1)
        // Only type 2 gets the first wording, while type 1 and any other value get the second.
        attr.text(if (type == 2) "上线了新书" else "发布了新书")
        attr.color(ThemeColors.textAccent())
        TextStyleHelper.setFontSize(attr, 14f)
    }
}
