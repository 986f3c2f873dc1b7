/*
 * Binds a click on the button row to VipPrivateVipMemberClickLambda, which opens the VIP member
 * page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.tencent.kuikly.core.views.DivEvent

internal class VipPrivateButtonEventLambda(
    private val view: UserInfoVipPrivateView,
) : Function1<DivEvent, Unit> {
    override fun invoke(event: DivEvent) {
        event.click(VipPrivateVipMemberClickLambda(view))
    }
}
