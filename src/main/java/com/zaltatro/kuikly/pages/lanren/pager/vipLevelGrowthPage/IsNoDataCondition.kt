/*
 * Condition that is true only while the page state in the pager's view model is IS_NO_DATA; it is
 * read again on each call.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelGrowthPage

import com.zaltatro.kuikly.pages.lanren.base.PageStateType

internal class IsNoDataCondition(
    private val pager: VipGrowthFeedPager
) : () -> Boolean {
    override fun invoke(): Boolean {
        return pager.viewModel.pageState == PageStateType.IS_NO_DATA
    }
}
