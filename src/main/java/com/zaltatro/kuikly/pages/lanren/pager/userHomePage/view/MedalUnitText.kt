/*
 * Styles the unit part of the medal count by passing the stored (number, unit) pair to
 * MedalUnitTextAttr, which shows only its second element.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.TextView

internal class MedalUnitText(
    private val ctx: UserHeaderView,
    rewardedMedalFormat: Pair<String, String>
) : (TextView) -> Unit {
    private val rewardedMedalFormat = rewardedMedalFormat
    override fun invoke(p1: TextView) {
        p1.attr(MedalUnitTextAttr(ctx, rewardedMedalFormat))
    }
}
