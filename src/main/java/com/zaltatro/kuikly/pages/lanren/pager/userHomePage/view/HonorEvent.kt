package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.DivEvent

/**
 * 为荣誉称号 [DivEvent] 注册 click 事件，点击由 [HonorClick] 处理。
 */
internal class HonorEvent(private val ctx: UserHeaderView) : (DivEvent) -> Unit {
    override fun invoke(it: DivEvent) {
        // Each click reopens the dialog starting from the first page.
        it.click(HonorClick(ctx))
    }
}
