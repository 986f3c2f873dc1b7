/*
 * Styles the card container with a height of 134, margins of 12 on the top and both sides, rounded
 * corners and a gradient that runs left to right.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ColorStop
import com.tencent.kuikly.core.base.Direction
import com.tencent.kuikly.core.views.DivAttr

/**
 * 卡片容器 attr。
 */
internal object CardContainerAttr : (DivAttr) -> Unit {
    override fun invoke(attr: DivAttr) {
        attr.marginTop(12f)
        attr.marginLeft(12f)
        attr.marginRight(12f)
        attr.height(134f)
        attr.borderRadius(4f)
        // The first colour stop sits at offset 0 and the second at offset 1, so the blend spans
        // the full width.
        attr.backgroundLinearGradient(
            Direction.TO_RIGHT,
            ColorStop(Color(0xFFFFEBC0), 0f),
            ColorStop(Color(0xFFFFF8E9), 1f)
        )
        // Lays the children out in a row and centres them vertically within the 134 height.
        attr.flexDirectionRow()
        attr.alignItemsCenter()
    }
}
