/*
 * Branch body for the VIP trial case. It reads a trace id and renders one Image set up by
 * VipTrialImage.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.data.traceId.TraceIdManager
import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.Image

/**
 * ElseIf 分支：主播为体验卡时显示 VIP 试用图标，通过 [VipTrialImage] 提供属性和事件。
 */
internal class VelseifVipTrial(private val ctx: UserHeaderView) : (ConditionView) -> Unit {
    override fun invoke(it: ConditionView) {
        // This id is read separately from the trace image branch, so each branch gets its own
        // value from TraceIdManager.
        val traceId = TraceIdManager.get()
        it.Image(VipTrialImage(traceId, ctx))
    }
}
