/*
 * Styles the same 60-wide strip as SvipBadgeAttr, with identical height, offset and gradient, and
 * an edit to either class does not carry over to the other.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ColorStop
import com.tencent.kuikly.core.base.Direction
import com.tencent.kuikly.core.views.DivAttr

class SvipBadgeAttrAlt(private val page: VipPage) : (DivAttr) -> Unit {
    override fun invoke(attrs: DivAttr) {
        attrs.positionAbsolute()
        attrs.width(60f)
        attrs.height((page.baseWidth * page.heightRatio))
        // The gradient stays solid over the first 20 percent of the width and is fully clear from
        // 90 percent onward.
        attrs.right((page.baseWidth - 30))
        // Fades from opaque to transparent towards the right
        attrs.backgroundLinearGradient(
            Direction.TO_RIGHT,
            ColorStop(Color(0xFFFFFDFAL), 0f),
            ColorStop(Color(0xFFFFFDFAL), 0.2f),
            ColorStop(Color(0x00FFFDFAL), 0.9f),
            ColorStop(Color(0x00FFFDFAL), 1f)
        )
    }
}
