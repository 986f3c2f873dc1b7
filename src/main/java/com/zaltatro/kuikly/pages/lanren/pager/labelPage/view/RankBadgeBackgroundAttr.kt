/*
 * Pins a strip 65 wide and 30 high to the bottom-left of its parent, which matches the cover's 65
 * width, and fills it with a gradient that runs upward from the first color stop to the second.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ColorStop
import com.tencent.kuikly.core.base.Direction
import com.tencent.kuikly.core.views.DivAttr

internal val RankBadgeBackgroundAttr: (DivAttr.() -> Unit) = {
    positionAbsolute()
    bottom(0f)
    left(0f)
    width(65f)
    borderRadius(0f, 0f, 8f, 8f)
    height(30f)
    backgroundLinearGradient(
        direction = Direction.TO_TOP,
        ColorStop(Color(0x80000000), 0.0f),
        ColorStop(Color(0x000000), 1.0f)
    )
}
