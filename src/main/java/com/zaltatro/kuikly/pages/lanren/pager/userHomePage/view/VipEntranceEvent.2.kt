package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.ImageEvent

/**
 * 为 VIP 入口 [ImageView] 注册 click 事件，点击由 [VipEntranceClick] 处理。
 */
internal class VipEntranceEvent(private val ctx: UserHeaderView, private val traceId: String) :
    (ImageEvent) -> Unit {
    override fun invoke(it: ImageEvent) {
        // Gets the same traceId as VipTrialAttr, so click and element agree.
        it.click(VipEntranceClick(ctx, traceId))
    }
}
