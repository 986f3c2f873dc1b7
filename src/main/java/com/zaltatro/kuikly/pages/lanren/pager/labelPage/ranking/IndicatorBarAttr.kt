/*
 * Styles the tab indicator as a rounded bar 3 high, sitting 1 above the bottom of its container.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.ranking

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.DivAttr
import theme.hexColor

internal object IndicatorBarAttr : (DivAttr) -> Unit {
    override fun invoke(indicator: DivAttr) {
        indicator.apply {
            // Left and right are both set, so the bar stretches across the tab item less 20 on
            // each side.
            absolutePosition(left = 20f, bottom = 1f, right = 20f)
            height(3f)
            borderRadius(3f)
            backgroundColor(Color.hexColor("#FFFE6C35"))
        }
    }
}
