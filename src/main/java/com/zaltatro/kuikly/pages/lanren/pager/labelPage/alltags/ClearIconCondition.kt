/*
 * Builds the branch that SearchBarView's vif shows while HasKeyWordCondition holds: one View
 * configured by ClearIconView for the same page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.alltags

import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.View

internal class ClearIconCondition(
    private val searchPage: SearchLabelPage,
) : (ConditionView) -> Unit {
    override fun invoke(conditionView: ConditionView) {
        conditionView.View(ClearIconView(searchPage))
    }
}
