/*
 * Fills a conditional branch with a single no-data view, which NoDataViewBuilder sets up to centre
 * its content.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelGrowthPage

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.NoData
import com.tencent.kuikly.core.directives.ConditionView

internal object NoDataVisibleBuilder : (ConditionView) -> Unit {
    override fun invoke(condition: ConditionView) {
        condition.NoData(NoDataViewBuilder)
    }
}
