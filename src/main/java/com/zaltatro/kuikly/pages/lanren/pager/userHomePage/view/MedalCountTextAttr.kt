/*
 * Renders the formatted medal number, the pair's first element, in 700 weight with the header's
 * data-count font size and primary text color. The unit is drawn separately by MedalUnitTextAttr.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.TextAttr
import theme.ThemeColors

internal class MedalCountTextAttr(
    private val ctx: UserHeaderView,
    rewardedMedalFormat: Pair<String, String>
) : (TextAttr) -> Unit {
    private val rewardedMedalFormat = rewardedMedalFormat
    override fun invoke(p1: TextAttr) {
        p1.let { attr ->
            attr.fontWeight700()
            attr.fontSize(ctx.dataCountFontSize())
            attr.color(ThemeColors.primaryTextColor())
            attr.text(rewardedMedalFormat.first)
        }
    }
}
