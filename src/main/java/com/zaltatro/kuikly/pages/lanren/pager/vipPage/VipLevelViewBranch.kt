/*
 * Fills a condition branch with one view built by VipLevelViewContent, passing page and traceId
 * through.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.View

class VipLevelViewBranch(
    private val page: VipPage,
    private val traceId: String,
) : (ConditionView) -> Unit {
    override fun invoke(attrs: ConditionView) {
        attrs.View(VipLevelViewContent(page, traceId))
    }
}
