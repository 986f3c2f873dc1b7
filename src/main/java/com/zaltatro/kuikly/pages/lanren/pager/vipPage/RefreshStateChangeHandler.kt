/*
 * Logs every state under the VipPage tag before branching, and only REFRESHING touches the page's
 * refresh-handled flag.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.zaltatro.kuikly.pages.lanren.utils.LogUtils
import com.tencent.kuikly.core.views.PAGView
import com.tencent.kuikly.core.views.RefreshViewState

/**
 * 处理下拉刷新控件的状态变化事件，根据不同的刷新状态控制PAG动画的播放和停止
 */
class RefreshStateChangeHandler(
    private val ctx: VipPage
) : (@ParameterName("state") RefreshViewState) -> Unit {
    override fun invoke(state: RefreshViewState) {
        LogUtils.log("VipPage", "refreshStateDidChange $state")
        // Any state other than these three is logged but otherwise ignored.
        when (state) {
            RefreshViewState.REFRESHING -> {
                // 下拉刷新中：播放PAG动画
                ctx.pagViewRef?.view?.play()
                // 重置刷新事件处理标志
                ctx.setRefreshHandled(false)
            }
            // Safe calls skip the animation whenever the PAG ref or its view is not yet set.
            RefreshViewState.IDLE -> {
                // 闲置状态：停止PAG动画
                ctx.pagViewRef?.view?.stop()
            }
            RefreshViewState.PULLING -> {
                // 下拉中状态：停止PAG动画
                ctx.pagViewRef?.view?.stop()
            }
            else -> {}
        }
    }
}
