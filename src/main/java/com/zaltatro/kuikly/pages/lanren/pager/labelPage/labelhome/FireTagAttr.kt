/*
 * Places the badge as a vertically centered row, 7 from the left and 2 from the bottom, stacked at
 * zIndex 3.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.views.DivAttr

/**
 * 作用：左下角火焰计数容器属性。
 */
object FireTagAttr : (DivAttr) -> Unit {
    override fun invoke(attr: DivAttr) {
        attr.flex(1.0f)
        attr.positionAbsolute()
        attr.flexDirectionRow()
        attr.alignItemsCenter()
        attr.bottom(2.0f)
        attr.left(7.0f)
        attr.zIndex(3)
    }
}
