/*
 * Delegates the content else-branch to the page's contentVelseBuilder on each invocation.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.tencent.kuikly.core.directives.ConditionView

class ContentVelseBuilder(
    private val ctx: VipPage
) : (ConditionView) -> Unit {
    override fun invoke(conditionView: ConditionView) {
        ctx.contentVelseBuilder.invoke(conditionView)
    }
}
