/*
 * Styles the tab bar so it takes the remaining space at height barHeight, centers its indicator
 * and starts at index 0.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.views.TabsAttr

internal class TabsAttrBlock(val barHeight: Float): (TabsAttr) -> Unit {
    override fun invoke(attr: TabsAttr) {
        attr.flex(1F)
        attr.margin(9F, 12F, 10F)
        attr.indicatorAlignCenter()
        attr.height(barHeight)
        attr.defaultInitIndex(0)
    }
}
