/*
 * Styles the growth badge container with a small left margin, padding, a tinted background and
 * rounded corners, all applied to a DivAttr.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelGrowthPage

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.DivAttr
import util.ColorUtils

/**
 * 标签样式
 */
internal object VipGrowthBadgeAttr : (DivAttr) -> Unit {
    override fun invoke(attr: DivAttr) {
        attr.marginLeft(4f)
        attr.padding(1f, 4f, 1f, 4f)
        attr.backgroundColor(ColorUtils.parseColor(Color, "#1AEBB546"))
        attr.borderRadius(4f)
    }
}
