/*
 * Centres the loading view's children on the cross axis and changes nothing else about the view.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelGrowthPage

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.LoadingViewAttr

internal object LoadingCenterAttr : (LoadingViewAttr) -> Unit {
    override fun invoke(attr: LoadingViewAttr) {
        attr.alignItemsCenter()
    }
}
