/*
 * Styles the fixed medal label that follows the number and unit. It uses regular weight, the
 * data-name font size, the secondary color, a 2f left gap and the header's dataMargin on the
 * right.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.TextAttr
import theme.ThemeColors

internal class MedalSuffixTextAttr(private val ctx: UserHeaderView, isSmallWidth: Boolean) :
    (TextAttr) -> Unit {
    private val isSmallWidth = isSmallWidth
    override fun invoke(p1: TextAttr) {
        p1.let { attr ->
            attr.fontWeight400()
            attr.fontSize(ctx.dataNameFontSize())
            attr.color(ThemeColors.secondaryTextColor())
            attr.marginLeft(2f)
            attr.marginRight(ctx.dataMargin())
            // Narrow layouts drop the top offset to 0f.
            attr.marginTop(if (isSmallWidth) 0f else 2f)
            attr.text("勋章")
        }
    }
}
