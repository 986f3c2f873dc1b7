/*
 * Configures the no-data view by applying NoDataCenterAttr only, with no events or children added.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelGrowthPage

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.NoDataView

internal object NoDataViewBuilder : (NoDataView) -> Unit {
    override fun invoke(noData: NoDataView) {
        noData.attr(NoDataCenterAttr)
    }
}
