/*
 * Places a 100-wide, 58-tall gradient overlay with absolute positioning at the top-left corner of
 * the picker container. It fades downward between two colours.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ColorStop
import com.tencent.kuikly.core.base.Direction
import com.tencent.kuikly.core.views.DivAttr
import sn.color

/**
 * 上遮罩属性
 */
internal object SleepTimerIndicatorTopAttr : (DivAttr) -> Unit {
    override fun invoke(attr: DivAttr) {
        // The width matches the picker's 100 item width, so the mask spans exactly one column.
        attr.width(100f.toFloat())
        attr.height(58f.toFloat())
        attr.positionAbsolute()
        // Top 0 keeps this mask flush with the container's top edge. The bottom mask, by contrast,
        // hangs 5 past its edge.
        attr.top(0f.toFloat())
        attr.left(0f.toFloat())
        attr.backgroundLinearGradient(
            Direction.TO_BOTTOM,
            ColorStop(Color.color("", ""), 0f),
            ColorStop(Color.color("", ""), 1f)
        )
    }
}
