/*
 * Subscribes to layout frame changes on a div and passes each new frame to
 * VipPrivateFrameListener. That listener keeps the owning view's maximum content width.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.tencent.kuikly.core.base.event.layoutFrameDidChange
import com.tencent.kuikly.core.views.DivEvent

class VipPrivateLayoutEvent(val ctx: UserInfoVipPrivateView) : Function1<DivEvent, Unit> {
    override fun invoke(it: DivEvent) {
        it.layoutFrameDidChange(VipPrivateFrameListener(ctx))
    }
}
