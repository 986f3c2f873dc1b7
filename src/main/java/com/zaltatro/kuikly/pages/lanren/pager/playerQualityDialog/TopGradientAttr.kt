/*
 * Styles a 100 by 58 absolutely positioned strip at the parent's top-left, with a top-to-bottom
 * gradient between two resolved colors.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ColorStop
import com.tencent.kuikly.core.base.Direction
import com.tencent.kuikly.core.views.DivAttr
import sn.resolveColor

internal object TopGradientAttr : (DivAttr) -> Unit {
    override fun invoke(attr: DivAttr) {
        attr.width(100f)
        attr.height(58f)
        attr.positionAbsolute()
        // Top 0 with height 58 makes the strip end exactly where HighlightBarAttr's top of 58
        // begins.
        attr.top(0f)
        attr.left(0f)
        attr.backgroundLinearGradient(
            Direction.TO_BOTTOM,
            ColorStop(Color.resolveColor("", ""), 0f),
            ColorStop(Color.resolveColor("", ""), 1f),
        )
    }
}
