/*
 * Fills the medal branch of the stats row. It formats rewardedMedalCount into a (number, unit)
 * pair with CountFormatter each time the branch is built, then adds one View built by
 * MedalDivView.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.utils.CountFormatter
import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.View

internal class MedalVifBlock(
    private val rewardedMedalCount: Long,
    private val ctx: UserHeaderView, isSmallWidth: Boolean
) : (ConditionView) -> Unit {
    private val isSmallWidth = isSmallWidth
    override fun invoke(p1: ConditionView) {
        // Pair of (formatted number, unit)
        val rewardedMedalFormat = CountFormatter.formatCount(rewardedMedalCount)
        // The same pair feeds both the number text and the unit text inside MedalDivView.
        p1.View(
            MedalDivView(
                ctx,
                rewardedMedalFormat,
                isSmallWidth
            )
        )
    }
}
