/*
 * Gives a button a fixed 46 by 44 frame with no left margin, matching the 44 height of the row
 * styled by VipGrowthFeedPagerBody1.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelGrowthPage

import com.tencent.kuikly.core.views.compose.ButtonAttr

internal object VipGrowthFeedPagerBody221 : Function1<ButtonAttr, Unit> {
    override fun invoke(buttonAttr: ButtonAttr) {
        with(buttonAttr) {
            marginLeft(0F)
            width(46F)
            height(44F)
        }
    }
}
