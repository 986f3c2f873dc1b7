/*
 * Subscribes a card's container to layout frame changes. Each time its frame changes, a
 * LayoutFrameHandler holding this card and view is run.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.levelPrivilege

import com.tencent.kuikly.core.base.event.layoutFrameDidChange
import com.tencent.kuikly.core.views.DivEvent
import vo.PrivilegeCardModule

/**
 * 特权卡片的布局事件
 */
class PrivilegeLayoutEvent(
    private val item: PrivilegeCardModule,
    private val ctx: VipLevelPrivilegeView
) : Function1<DivEvent, Unit> {
    override operator fun invoke(params : DivEvent) {
        params.layoutFrameDidChange(LayoutFrameHandler(item, ctx))
    }
}
