/*
 * Builds one tag cell: card background first, then a separator line from the page for every tag
 * after the first, then the tag's text view from the page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.DivView
import sn.ColorUtils
import sn.ThemeColors

internal class TagView(
    val index: Int,
    val text: String,
    val page: UserHomePage,
) : (DivView) -> Unit {
    override fun invoke(view: DivView) {
        view.attr(TagBackgroundAttr)
        if (this@TagView.index > 0) {
            // Separator height (5 or 1) and color (themed or parsed) are both chosen by the same
            // comparison on the tag text.
            val lineViewHeight = if (this@TagView.text == "") 5f else 1f
            val lineViewColor: Color =
                if (this@TagView.text == "") {
                    ThemeColors.lineColor()
                } else {
                    ColorUtils.parse(Color.Companion, "", "")
                }
            // The separator block runs on this div before the text block, so its output comes
            // first.
            this@TagView.page.createLineView(lineViewHeight, lineViewColor).invoke(view)
        }
        this@TagView.page.createTextView(this@TagView.text).invoke(view)
    }
}
