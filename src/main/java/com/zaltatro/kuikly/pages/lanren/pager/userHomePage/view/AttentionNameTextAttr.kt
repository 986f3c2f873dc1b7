/*
 * Styles the attention label with regular weight, secondary colour and the header's name font
 * size, and spaces it from its neighbours with margins.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.TextAttr
import theme.ThemeColors

internal class AttentionNameTextAttr(
    private val ctx: UserHeaderView,
    private val isSmallWidth: Boolean
) : (TextAttr) -> Unit {
    override fun invoke(attr: TextAttr) {
        attr.fontWeight400()
        attr.fontSize(ctx.dataNameFontSize())
        attr.color(ThemeColors.current.textSecondary())
        // A fixed 2f gap separates the label from the unit text before it, and the right gap comes
        // from the header's dataMargin().
        attr.marginLeft(2f)
        attr.marginRight(ctx.dataMargin())
        // With isSmallWidth the top margin is 0f instead of 2f.
        attr.marginTop(if (isSmallWidth) 0f else 2f)
        attr.text("关注")
    }
}
