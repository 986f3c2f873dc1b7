/*
 * Places a 100-wide, 58-tall gradient overlay with absolute positioning at the lower left of the
 * picker container. It fades top to bottom between two colours.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ColorStop
import com.tencent.kuikly.core.base.Direction
import com.tencent.kuikly.core.views.DivAttr
import sn.color

/**
 * 下遮罩属性
 */
internal object SleepTimerIndicatorBottomAttr : (DivAttr) -> Unit {
    override fun invoke(attr: DivAttr) {
        attr.width(100f.toFloat())
        attr.height(58f.toFloat())
        attr.positionAbsolute()
        // A bottom offset of -5 pushes the overlay 5 below the container's lower edge. With height
        // 58, its top sits 53 above that edge.
        attr.bottom(-5f.toFloat())
        attr.left(0f.toFloat())
        attr.backgroundLinearGradient(
            Direction.TO_BOTTOM,
            ColorStop(Color.color("", ""), 0f),
            ColorStop(Color.color("", ""), 1f)
        )
    }
}
