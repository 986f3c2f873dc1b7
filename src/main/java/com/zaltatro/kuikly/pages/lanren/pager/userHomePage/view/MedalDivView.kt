/*
 * Lays out one medal stat as a DivView with MedalDivAttr styling and a MedalDivEvent handler.
 * Three texts are added in order: the formatted number, its unit, then the fixed suffix.
 * Reordering these calls reorders what is shown.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Text

internal class MedalDivView(
    private val ctx: UserHeaderView,
    rewardedMedalFormat: Pair<String, String>,
    isSmallWidth: Boolean
) : (DivView) -> Unit {
    private val rewardedMedalFormat = rewardedMedalFormat
    private val isSmallWidth = isSmallWidth
    override fun invoke(p1: DivView) {
        p1.let { div ->
            div.attr(MedalDivAttr)
            div.event(MedalDivEvent(ctx))
            div.Text(MedalCountText(ctx, rewardedMedalFormat))
            div.Text(MedalUnitText(ctx, rewardedMedalFormat))
            div.Text(MedalSuffixText(ctx, isSmallWidth))
        }
    }
}
