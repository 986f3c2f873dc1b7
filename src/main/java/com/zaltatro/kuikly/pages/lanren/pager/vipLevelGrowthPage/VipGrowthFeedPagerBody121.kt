/*
 * Styles a 44-high row that spans the page width, sits 44 below the top and pushes its children to
 * both ends.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelGrowthPage

import com.tencent.kuikly.core.views.DivAttr

internal object VipGrowthFeedPagerBody1 : Function1<DivAttr, Unit> {
    override fun invoke(attr: DivAttr) {
        with(attr) {
            marginTop(44F)
            flexDirectionRow()
            width(pagerData.pageViewWidth)
            height(44F)
            justifyContentSpaceBetween()
        }
    }
}
