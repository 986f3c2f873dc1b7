/*
 * Fills a conditional branch with a single loading view, which LoadingViewBuilder sets up to
 * centre its content.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelGrowthPage

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.Loading
import com.tencent.kuikly.core.directives.ConditionView

internal object LoadingVisibleBuilder : (ConditionView) -> Unit {
    override fun invoke(condition: ConditionView) {
        condition.Loading(LoadingViewBuilder)
    }
}
