/*
 * Fills a condition branch with a single empty container whose fixed height comes from
 * RankingItemViewBody1_6_1 and its attribute block.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.View

internal object RankingItemViewBody1_6 : (ConditionView) -> Unit {
    override fun invoke(conditionView: ConditionView) {
        // 固定高度占位
        conditionView.View(RankingItemViewBody1_6_1)
    }
}
