/*
 * Styles the tab indicator as a bar 3 high with rounded ends and a fixed hex color.
 */
package com.zaltatro.kuikly.pages.lanren.pager.listeningListPage

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.DivAttr
import sn.fromHex

/** 指示条 */
internal object IndicatorBarAttr : ((DivAttr) -> Unit) {
    override fun invoke(indicator: DivAttr) {
        // Insets of 20 on each side make the bar 40 narrower than its tab item, and it sits 1
        // above the bottom.
        indicator.absolutePosition(left = 20f, bottom = 1f, right = 20f)
        indicator.height(3f)
        indicator.borderRadius(3f)
        indicator.backgroundColor(Color.fromHex("#F39C11"))
    }
}
