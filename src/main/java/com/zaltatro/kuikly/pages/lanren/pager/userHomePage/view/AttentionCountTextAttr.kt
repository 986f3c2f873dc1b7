/*
 * Styles the count text with weight 700, the header's data count font size and the primary theme
 * colour, and shows the first element of the formatted pair.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.TextAttr
import theme.ThemeColors

internal class AttentionCountTextAttr(
    private val ctx: UserHeaderView,
    private val attentionFormat: Pair<String, String>
) : (TextAttr) -> Unit {
    override fun invoke(attr: TextAttr) {
        attr.fontWeight700()
        attr.fontSize(ctx.dataCountFontSize())
        attr.color(ThemeColors.current.textPrimary())
        // The second element is shown separately by AttentionUnitTextAttr, so the two texts
        // together make up the full count.
        attr.text(attentionFormat.first)
    }
}
