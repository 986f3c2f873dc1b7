/*
 * Builds the VIP section root by applying the root attributes and adding the header, then the
 * body. The entrance is added last and only while VipPrivateCondition holds for the owning view.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.View

class VipPrivateRootView(val ctx: UserInfoVipPrivateView) : Function1<DivView, Unit> {
    override fun invoke(it: DivView) {
        it.attr(VipPrivateRootAttr)
        it.View(VipPrivateHeaderView(ctx))
        it.View(VipPrivateBodyView(ctx))
        // vif builds the entrance branch only when the condition evaluates to true.
        it.vif(VipPrivateCondition(ctx), VipPrivateEntranceCondition(ctx))
    }
}
