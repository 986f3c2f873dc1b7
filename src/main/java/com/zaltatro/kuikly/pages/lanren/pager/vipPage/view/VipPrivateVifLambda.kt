/*
 * Renders the if branch by first storing button width 148 and left margin 0 on the view, then
 * building the clickable VIP block.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.View

internal class VipPrivateVifLambda(
    private val view: UserInfoVipPrivateView,
) : Function1<ConditionView, Unit> {
    override fun invoke(vif: ConditionView) {
        view.buttonWidth = 148.0f
        view.buttonLeftMargin = 0.0f
        vif.View(VipPrivateBlockLambda(view))
    }
}
