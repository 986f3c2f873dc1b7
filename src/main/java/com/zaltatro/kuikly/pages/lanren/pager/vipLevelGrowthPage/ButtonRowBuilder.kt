/*
 * Builds a row inside a div: after applying rowAttr, it adds a close button, then the
 * growth-detail title text, then a small icon div, in that order.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelGrowthPage

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View
import com.tencent.kuikly.core.views.compose.Button

internal class ButtonRowBuilder(
    private val pager: VipGrowthFeedPager
) : (DivView) -> Unit {
    override fun invoke(view: DivView) {
        view.attr(rowAttr)
        // The pager is passed down so that the button's click can close it.
        view.Button(ButtonContentBuilder(pager))
        view.Text(GrowthDetailTextBuilder)
        view.View(IconDivBuilder)
    }
}
