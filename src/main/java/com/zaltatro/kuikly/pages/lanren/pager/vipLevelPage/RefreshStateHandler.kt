/*
 * Reacts to changes in the refresh view's state and logs each state it gets. It stops the header
 * PAG animation when the state is idle or pulling and plays it while refreshing.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.zaltatro.kuikly.pages.lanren.utils.LogUtils
import com.tencent.kuikly.core.views.RefreshViewState

internal class RefreshStateHandler(private val ctx: VipLevelPage) :
    Function1<RefreshViewState, Unit> {
    override fun invoke(state: RefreshViewState) {
        LogUtils.log("VipPage", "refreshStateDidChange $state")
        // pagViewRef may be null or may not hold a view yet, and in that case the ?. calls do
        // nothing.
        when (state) {
            RefreshViewState.IDLE -> {
                ctx.pagViewRef?.view?.stop()
            }
            RefreshViewState.PULLING -> {
                ctx.pagViewRef?.view?.stop()
            }
            // Only this state reloads data, through requestData(false), and any state not listed
            // here is ignored.
            RefreshViewState.REFRESHING -> {
                ctx.pagViewRef?.view?.play()
                // reload the page data when pulled to refresh
                ctx.requestData(false)
            }
            else -> {}
        }
    }
}
