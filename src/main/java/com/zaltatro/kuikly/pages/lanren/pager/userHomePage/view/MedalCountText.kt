/*
 * Styles the numeric part of the medal count by handing the stored (number, unit) pair to
 * MedalCountTextAttr, which shows only the first element.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.TextView

internal class MedalCountText(
    private val ctx: UserHeaderView,
    rewardedMedalFormat: Pair<String, String>
) : (TextView) -> Unit {
    private val rewardedMedalFormat = rewardedMedalFormat
    override fun invoke(p1: TextView) {
        p1.attr(MedalCountTextAttr(ctx, rewardedMedalFormat))
    }
}
