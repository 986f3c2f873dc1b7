/*
 * Fills a condition branch with one view built by SvipBadgeView, which PageAssetImageBranch shows
 * on pages wider than baseWidth.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.View

class SvipBadgeBranch(private val page: VipPage) : (ConditionView) -> Unit {
    override fun invoke(attrs: ConditionView) {
        attrs.View(SvipBadgeView(page))
    }
}
