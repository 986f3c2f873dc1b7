/*
 * Delegates the content if-branch to the page's contentVifBuilder, passing the condition view
 * through unchanged.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.tencent.kuikly.core.directives.ConditionView

class ContentVifBuilder(
    private val ctx: VipPage
) : (ConditionView) -> Unit {
    override fun invoke(conditionView: ConditionView) {
        ctx.contentVifBuilder.invoke(conditionView)
    }
}
