/*
 * Content for the true branch of the entrance condition: a single div built by
 * VipPrivateEntranceView for the same owning view.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.View

class VipPrivateEntranceCondition(val ctx: UserInfoVipPrivateView) : Function1<ConditionView, Unit> {
    override fun invoke(it: ConditionView) {
        it.View(VipPrivateEntranceView(ctx))
    }
}
