/*
 * Delegates the login condition's if-branch to the page's loggedInVifBuilder, passing the
 * condition view through.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.tencent.kuikly.core.directives.ConditionView

class LoggedInVifBuilder(
    private val ctx: VipPage
) : (ConditionView) -> Unit {
    override fun invoke(conditionView: ConditionView) {
        ctx.loggedInVifBuilder.invoke(conditionView)
    }
}
