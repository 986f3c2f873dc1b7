/*
 * Registers TraceImageClick as the image's click handler and passes it the traceId that was
 * captured when the branch was built.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.ImageEvent

/**
 * 为图标注册 click 事件，点击由 [TraceImageClick] 处理。
 */
internal class TraceImageEvent(private val ctx: UserHeaderView, private val traceId: String) :
    (ImageEvent) -> Unit {
    override fun invoke(it: ImageEvent) {
        it.click(TraceImageClick(ctx, traceId))
    }
}
