/*
 * Wires a button's click event so that tapping it closes the pager passed in at construction.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelGrowthPage

import com.tencent.kuikly.core.views.compose.ButtonEvent

internal class ButtonClickHandler(
    private val pager: VipGrowthFeedPager
) : (ButtonEvent) -> Unit {
    override fun invoke(event: ButtonEvent) {
        event.click(ClosePagerOnClick(pager))
    }
}
