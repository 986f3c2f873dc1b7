/*
 * Fallback condition branch that adds a network error view. The page context goes down through the
 * error view and attribute blocks to the retry action.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.networkErrorView
import com.tencent.kuikly.core.directives.ConditionView

internal class VipPageBodyNetworkErrorVelseBlock(private val ctx: VipPage) : Function1<ConditionView, Unit> {
    override fun invoke(conditionView: ConditionView) {
        conditionView.networkErrorView(VipPageBodyNetworkErrorBlock(ctx))
    }
}
