/*
 * Registers the entrance's click handler by binding a new VipPrivateEntranceClick to the owning
 * view.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.tencent.kuikly.core.views.DivEvent

class VipPrivateEntranceEvent(val ctx: UserInfoVipPrivateView) : Function1<DivEvent, Unit> {
    override fun invoke(it: DivEvent) {
        it.click(VipPrivateEntranceClick(ctx))
    }
}
