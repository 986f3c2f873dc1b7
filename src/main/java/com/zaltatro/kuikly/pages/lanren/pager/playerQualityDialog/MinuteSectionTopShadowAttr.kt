/*
 * Places a 100 by 58 gradient strip at the top left corner of the minute section, running downward
 * from stop 0 to stop 1.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

import colors.colorOf
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ColorStop
import com.tencent.kuikly.core.base.Direction
import com.tencent.kuikly.core.views.DivAttr

object MinuteSectionTopShadowAttr : (DivAttr) -> Unit {
    override fun invoke(divAttr: DivAttr) {
        divAttr.run {
            width(100f)
            height(58f)
            positionAbsolute()
            // Unlike the bottom strip, this one sits flush at top 0, so it covers 0 to 58 of the
            // 146 height with no overhang.
            top(0f)
            left(0f)
            backgroundLinearGradient(
                Direction.TO_BOTTOM,
                ColorStop(Color.colorOf("", ""), 0f),
                ColorStop(Color.colorOf("", ""), 1f)
            )
        }
    }

}
