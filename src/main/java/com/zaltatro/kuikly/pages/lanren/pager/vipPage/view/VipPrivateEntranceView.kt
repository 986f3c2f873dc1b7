/*
 * Assembles the VIP entrance by applying its attributes and adding a content child followed by an
 * empty text. It then attaches the click handler to the whole div, so taps route through
 * VipPrivateEntranceClick.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View

class VipPrivateEntranceView(val ctx: UserInfoVipPrivateView) : Function1<DivView, Unit> {
    override fun invoke(it: DivView) {
        it.attr(VipPrivateEntranceAttr(ctx))
        it.View(VipPrivateEntranceContent(ctx))
        it.Text(VipPrivateEmptyText)
        it.event(VipPrivateEntranceEvent(ctx))
    }
}
