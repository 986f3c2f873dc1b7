/*
 * Draws an absolutely placed, rounded gradient layer inside the honor panel, starting 33 below its
 * top.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ColorStop
import com.tencent.kuikly.core.base.Direction
import com.tencent.kuikly.core.views.DivAttr
import theme.ColorUtils2

internal object HonorGradientAttr : (DivAttr) -> Unit {
    override fun invoke(attr: DivAttr) {
        attr.positionAbsolute()
        attr.left(0f)
        // Top 33 plus height 348 gives 381, HonorPanelAttr's height, so the layer reaches the
        // panel's bottom edge. Its 303 width matches the panel.
        attr.top(33f)
        attr.width(303f)
        attr.height(348f)
        attr.borderRadius(12f)
        // The blend runs from stop 0 to stop 0.3489, about a third of the 348 height (≈121). Below
        // that point the second colour holds.
        attr.backgroundLinearGradient(
            Direction.TO_BOTTOM,
            ColorStop(ColorUtils2.color(Color.Companion, "", ""), 0f),
            ColorStop(ColorUtils2.color(Color.Companion, "", ""), 0.3489f)
        )
    }
}
