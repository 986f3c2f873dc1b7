/*
 * Builds the pull-to-refresh header: it records the refresh view reference, centers its content,
 * adds a loading animation child and hooks refresh state changes.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.views.PAG
import com.tencent.kuikly.core.views.RefreshView

internal class RankingItemViewBody1_8_1_2(private val view: RankingItemView) : (RefreshView) -> Unit {
    override fun invoke(refreshView: RefreshView) {
        refreshView.apply {
            this.ref(RankingItemViewBody1_8_1_2_1(view))


            this.attr(RankingItemViewBody1_8_1_2_2)

            // The animation's reference is stored on the owning view so the state handler can
            // start and stop it.
            PAG(RankingItemViewBody1_8_1_2_3(view))

            this.event(RankingItemViewBody1_8_1_2_4(view))
        }
    }
}
