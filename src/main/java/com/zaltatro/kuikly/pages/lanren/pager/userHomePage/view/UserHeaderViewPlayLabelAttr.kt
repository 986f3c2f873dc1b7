/*
 * Styles the fixed 播放 label that follows the play count, matching the fans label: regular weight,
 * secondary color, a left margin of 2 and the header's data margin on the right.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.TextAttr
import theme.ThemeColors

internal class UserHeaderViewPlayLabelAttr(
    private val ctx: UserHeaderView, private val isSmallWidth: Boolean
) : (TextAttr) -> Unit {
    override fun invoke(attr: TextAttr) {
        attr.fontWeight400()
        attr.fontSize(ctx.dataNameFontSize())
        attr.color(ThemeColors.secondaryColor())
        attr.marginLeft(2f)
        attr.marginRight(ctx.dataMargin())
        // The top margin is 0 on narrow widths and 2 otherwise.
        attr.marginTop(if (isSmallWidth) 0f else 2f)
        attr.text("播放")
    }
}
