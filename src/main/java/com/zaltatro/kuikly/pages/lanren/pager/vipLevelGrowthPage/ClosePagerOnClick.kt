/*
 * Click callback that ignores the click parameters and closes the pager it was built with.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelGrowthPage

import com.tencent.kuikly.core.base.event.ClickParams

internal class ClosePagerOnClick(
    private val pager: VipGrowthFeedPager
) : (ClickParams) -> Unit {
    override fun invoke(params: ClickParams) {
        pager.closePage()
    }
}
