/*
 * Handles taps on the VIP entrance by routing to one of two destinations, passing along the owning
 * view's trace id.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.zaltatro.kuikly.pages.lanren.base.pagerContext
import com.zaltatro.kuikly.pages.lanren.common.LRRouter
import com.zaltatro.kuikly.pages.lanren.common.router.PT
import com.zaltatro.kuikly.pages.lanren.utils.VipUtils
import com.tencent.kuikly.core.base.event.ClickParams

class VipPrivateEntranceClick(val ctx: UserInfoVipPrivateView) : Function1<ClickParams, Unit> {
    override fun invoke(params: ClickParams) {
        // Eligibility is checked against the view's VIP model at the moment of the tap. Eligible
        // users open the page named vipCoupon, and everyone else opens the VIP member page.
        if (VipUtils.isEligible(ctx.attr.vipModel)) {
            LRRouter.route(ctx.pagerContext, PT.HIPPY_PAGE, mapOf("traceId" to ctx.traceId), "pageName=vipCoupon")
        } else {
            LRRouter.route(ctx.pagerContext, PT.VIP_MEMBER, mapOf("traceId" to ctx.traceId))
        }
    }
}
