/*
 * Handles a click on the VIP block by navigating to PendingPaymentPage with the view's traceId as
 * the only parameter.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.zaltatro.kuikly.pages.lanren.base.getPagerContext
import com.zaltatro.kuikly.pages.lanren.common.navigateTo
import com.tencent.kuikly.core.base.event.ClickParams

internal class VipPrivateClickLambda(
    private val view: UserInfoVipPrivateView,
) : Function1<ClickParams, Unit> {
    override fun invoke(it: ClickParams) {
        // traceId is read when the click fires, not when the handler is created.
        view.getPagerContext().navigateTo("PendingPaymentPage", mapOf("traceId" to view.traceId))
    }
}
