/*
 * Shapes a 76 by 30 strip pinned to the bottom-left corner, with only its bottom corners rounded
 * by 8.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ColorStop
import com.tencent.kuikly.core.base.Direction
import com.tencent.kuikly.core.views.DivAttr

/**
 * 作用：遮罩层属性。
 */
object OverlayAttr : (DivAttr) -> Unit {
    override fun invoke(attr: DivAttr) {
        attr.positionAbsolute()
        attr.bottom(0f)
        attr.left(0f)
        attr.width(76f)
        attr.borderRadius(topLeft = 0f, topRight = 0f, bottomLeft = 8f, bottomRight = 8f)
        attr.height(30f)
        // Runs from half-transparent black at the bottom (alpha 0x80) to fully transparent at the
        // top.
        attr.backgroundLinearGradient(
            Direction.TO_TOP,
            ColorStop(Color(0x80000000), 0f),
            ColorStop(Color(0x00000000), 1f)
        )
    }
}
