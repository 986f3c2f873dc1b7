/*
 * Delegates the login condition's else-branch to the page's loggedInVelseBuilder.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.tencent.kuikly.core.directives.ConditionView

class LoggedInVelseBuilder(
    private val ctx: VipPage
) : (ConditionView) -> Unit {
    override fun invoke(conditionView: ConditionView) {
        ctx.loggedInVelseBuilder.invoke(conditionView)
    }
}
