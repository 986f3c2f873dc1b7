/*
 * Renders the unit from the formatted pair's second element in 600 weight, with the header's
 * data-unit font size and primary color. It sits between the bold number and the suffix.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.TextAttr
import theme.ThemeColors

internal class MedalUnitTextAttr(
    private val ctx: UserHeaderView,
    rewardedMedalFormat: Pair<String, String>
) : (TextAttr) -> Unit {
    private val rewardedMedalFormat = rewardedMedalFormat
    override fun invoke(p1: TextAttr) {
        p1.let { attr ->
            attr.fontWeight600()
            attr.fontSize(ctx.dataUnitFontSize())
            attr.color(ThemeColors.primaryTextColor())
            attr.text(rewardedMedalFormat.second)
        }
    }
}
