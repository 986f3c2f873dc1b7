/*
 * Styles the unit text that follows the count with weight 600, the header's unit font size and the
 * primary colour, and shows the second element of the formatted pair.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.TextAttr
import theme.ThemeColors

internal class AttentionUnitTextAttr(
    private val ctx: UserHeaderView,
    private val attentionFormat: Pair<String, String>
) : (TextAttr) -> Unit {
    override fun invoke(attr: TextAttr) {
        attr.fontWeight600()
        attr.fontSize(ctx.dataUnitFontSize())
        attr.color(ThemeColors.current.textPrimary())
        attr.text(attentionFormat.second)
    }
}
