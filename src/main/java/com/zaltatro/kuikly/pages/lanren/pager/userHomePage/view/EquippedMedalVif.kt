/*
 * Fills a conditional branch with an EquippedMedalView for the anchor's equipped medal.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.View

internal class EquippedMedalVif(private val view: UserHeaderView) : Function1<ConditionView, Unit> {

    override fun invoke(it: ConditionView) {
        // This throws when anchorInfo or its equippedMedal is null, so the branch must only be
        // built when a medal exists.
        val equippedMedal = view.attr.anchorInfo?.equippedMedal!!
        it.View(EquippedMedalView(equippedMedal, view))
    }
}
