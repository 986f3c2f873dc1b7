/*
 * Styles the fixed 粉丝 label that follows the fans count: regular weight, secondary color, a left
 * margin of 2 and the header's data margin on the right.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.TextAttr
import theme.ThemeColors

/** userHomePage 组件：UserHeaderViewFansLabelAttr */
internal class UserHeaderViewFansLabelAttr(
    private val ctx: UserHeaderView, private val isSmallWidth: Boolean
) : (TextAttr) -> Unit {
    override fun invoke(attr: TextAttr) {
        attr.fontWeight400()
        attr.fontSize(ctx.dataNameFontSize())
        attr.color(ThemeColors.secondaryColor())
        attr.marginLeft(2f)
        attr.marginRight(ctx.dataMargin())
        // On narrow widths the top margin is 0; otherwise the label sits 2 lower.
        attr.marginTop(if (isSmallWidth) 0f else 2f)
        attr.text("粉丝")
    }
}
