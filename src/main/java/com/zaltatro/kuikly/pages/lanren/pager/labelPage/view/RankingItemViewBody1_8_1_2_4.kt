/*
 * Subscribes the refresh view's state changes to the handler that drives the loading animation and
 * triggers reloads.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.views.RefreshEvent

internal class RankingItemViewBody1_8_1_2_4(private val view: RankingItemView) : (RefreshEvent) -> Unit {
    override fun invoke(refreshEvent: RefreshEvent) {
        refreshEvent.refreshStateDidChange(RankingItemViewBody1_8_1_2_4_1(view))
    }
}
