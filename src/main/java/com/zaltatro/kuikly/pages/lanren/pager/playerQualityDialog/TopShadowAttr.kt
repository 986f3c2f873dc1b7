/*
 * Styles a 100 by 58 overlay pinned to the top of its parent, filled with a top-to-bottom gradient
 * between two colors. It covers 0 to 58 of the 146-high box and ends exactly where the highlight
 * band starts.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ColorStop
import com.tencent.kuikly.core.base.Direction
import com.tencent.kuikly.core.views.DivAttr
import sn.parseColor

internal object TopShadowAttr : Function1<DivAttr, Unit> {
    override fun invoke(it: DivAttr) {
        it.width(100f)
        it.height(58f)
        it.positionAbsolute()
        it.top(0f)
        it.left(0f)
        it.backgroundLinearGradient(Direction.TO_BOTTOM,
            ColorStop(Color.parseColor("",""), 0f),
            ColorStop(Color.parseColor("",""), 1f)
        )
    }
}
