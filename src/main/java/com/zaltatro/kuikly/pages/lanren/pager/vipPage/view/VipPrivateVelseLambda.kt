/*
 * Renders the else branch as a row holding the price button, leaving the view's button fields
 * unchanged.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.View

internal class VipPrivateVelseLambda(
    private val view: UserInfoVipPrivateView,
) : Function1<ConditionView, Unit> {
    override fun invoke(velse: ConditionView) {
        velse.View(VipPrivateRowLambda(view))
    }
}
