/*
 * Branch body that reads the current trace id and renders one Image configured by TraceImageView.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.data.traceId.TraceIdManager
import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.Image

/**
 * ElseIf 分支：获取当前 traceId 并显示 Image，通过 [TraceImageView] 提供属性和事件。
 */
internal class VelseifTraceImage(private val ctx: UserHeaderView) : (ConditionView) -> Unit {
    override fun invoke(it: ConditionView) {
        // The id is read once each time the branch body runs. That single value is then shared by
        // the image's attributes and its click handler.
        val traceId = TraceIdManager.get()
        it.Image(TraceImageView(ctx, traceId))
    }
}
