/*
 * Turns a TextView into the fixed growth-value badge label. It applies the shared base text style
 * first, then sets size, text and colour.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelGrowthPage

import com.zaltatro.kuikly.pages.lanren.base.TextStyleHelper
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextView
import util.ColorUtils

/**
 * 标签文字
 */
internal object VipGrowthBadgeLabel : (TextView) -> Unit {
    override fun invoke(textView: TextView) {
        textView.attr {
            // Base style comes first so the size and colour set after it win over any values it
            // sets for the same properties.
            TextStyleHelper.applyBaseStyle(this)
            fontSize(12f)
            text("成长值")
            color(ColorUtils.parseColor(Color, "#EBB546"))
        }
    }
}
