/*
 * Configures the trace image: TraceImageAttr supplies its attributes and TraceImageEvent wires up
 * the click.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.ImageView

/**
 * 配置图标 [ImageView]，内部绑定 [TraceImageAttr] 设置属性，并绑定 [TraceImageEvent] 注册点击事件。
 */
internal class TraceImageView(private val ctx: UserHeaderView, private val traceId: String) :
    (ImageView) -> Unit {
    override fun invoke(it: ImageView) {
        // Both the attributes and the event get the same traceId, so they carry one id per build.
        it.attr(TraceImageAttr(ctx, traceId))
        it.event(TraceImageEvent(ctx, traceId))
    }
}
