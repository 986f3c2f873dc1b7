/*
 * Fills a condition branch by calling the page's expired-points view builder and then its
 * pending-order view builder.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.tencent.kuikly.core.directives.ConditionView

internal class VipPageBodyContentVifBlock(private val ctx: VipPage) : Function1<ConditionView, Unit> {
    override fun invoke(conditionView: ConditionView) {
        ctx.expirePointsView().invoke(conditionView)
        ctx.pendingOrderView().invoke(conditionView)
    }
}
