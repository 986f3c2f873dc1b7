/*
 * Handles a click on the button row by opening the PT.VIP_MEMBER page with the view's traceId.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.zaltatro.kuikly.pages.lanren.base.getPagerContext
import com.zaltatro.kuikly.pages.lanren.common.openPage
import com.zaltatro.kuikly.pages.lanren.common.router.PT
import com.tencent.kuikly.core.base.event.ClickParams

internal class VipPrivateVipMemberClickLambda(
    private val view: UserInfoVipPrivateView,
) : Function1<ClickParams, Unit> {
    override fun invoke(it: ClickParams) {
        // openPage with a PT route is used here, whereas the block click uses navigateTo with a
        // page name.
        view.getPagerContext().openPage(PT.VIP_MEMBER, mapOf("traceId" to view.traceId))
    }
}
