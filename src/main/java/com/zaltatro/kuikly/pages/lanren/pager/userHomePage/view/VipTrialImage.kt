/*
 * Wires the VIP trial icon: VipTrialAttr sets its attributes and VipEntranceEvent registers its
 * click.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.ImageView

/**
 * 配置 VIP 试用图标 [ImageView]，内部绑定 [VipTrialAttr] 设置属性，并绑定 [VipEntranceEvent] 注册点击事件。
 */
internal class VipTrialImage(private val traceId: String, private val ctx: UserHeaderView) :
    (ImageView) -> Unit {
    override fun invoke(it: ImageView) {
        it.attr(VipTrialAttr(traceId))
        // The click goes through the shared VIP entrance handler, which receives the same traceId
        // used for tracking.
        it.event(VipEntranceEvent(ctx, traceId))
    }
}
