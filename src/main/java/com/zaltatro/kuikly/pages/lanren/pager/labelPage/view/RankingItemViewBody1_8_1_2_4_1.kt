/*
 * Maps refresh states to animation control and reloading: only REFRESHING starts the animation and
 * a reload.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.views.RefreshViewState

internal class RankingItemViewBody1_8_1_2_4_1(private val view: RankingItemView) : (RefreshViewState) -> Unit {
    override fun invoke(it: RefreshViewState) {
        when (it) {
            RefreshViewState.IDLE -> {
                view.pagViewRef?.view?.stop()
            }

            // Pulling alone does not commit a refresh, so the animation stays stopped until the
            // state reaches REFRESHING.
            RefreshViewState.PULLING -> {
                view.pagViewRef?.view?.stop()
            }

            // Play comes before refresh(); if pagViewRef is unset the animation call is skipped,
            // but the reload still starts.
            RefreshViewState.REFRESHING -> {
                view.pagViewRef?.view?.play()
                view.refresh()
            }
        }
    }
}
