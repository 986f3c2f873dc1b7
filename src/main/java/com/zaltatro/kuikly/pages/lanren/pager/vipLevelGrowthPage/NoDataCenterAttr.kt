/*
 * Centres the no-data view's children on the cross axis and changes nothing else about the view.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelGrowthPage

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.NoDataViewAttr

internal object NoDataCenterAttr : (NoDataViewAttr) -> Unit {
    override fun invoke(attr: NoDataViewAttr) {
        attr.alignItemsCenter()
    }
}
