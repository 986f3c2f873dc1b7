/*
 * Handles a tap on the privilege row. Outside OhOs, the tap either opens the VIP dialog or routes
 * to the VIP member page with the view's traceId.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.zaltatro.kuikly.pages.lanren.base.pageContext
import com.zaltatro.kuikly.pages.lanren.common.LRRouter
import com.zaltatro.kuikly.pages.lanren.common.router.PT
import com.zaltatro.kuikly.pages.lanren.pager.vipDialog.showVipDialog
import com.zaltatro.kuikly.pages.lanren.utils.VipUtils
import com.tencent.kuikly.core.base.event.ClickParams

internal class PrivilegeClickHandler(private val view: UserInfoVipPrivateView) : Function1<ClickParams, Unit> {
    override fun invoke(evt: ClickParams) {
        // On OhOs pager data the tap does nothing.
        if (!view.attr.pagerData.isOhOs()) {
            val isVipExpired = VipUtils.isVipExpired(view.attr.vipModel)
            // An expired or pending vipModel opens the dialog, and only a model that is neither
            // reaches the router. For example, an expired model leads to the dialog, and an active
            // one leads to the member page.
            if (isVipExpired || VipUtils.isVipPending(view.attr.vipModel)) {
                showVipDialog(view.pageContext(), 0, "","")
            } else {
                // The traceId entry is the only parameter passed to the member page.
                LRRouter.open(
                    view.pageContext(), PT.VIP_MEMBER, params =
                        mapOf("traceId" to view.traceId)
                )
            }
        }
    }
}
