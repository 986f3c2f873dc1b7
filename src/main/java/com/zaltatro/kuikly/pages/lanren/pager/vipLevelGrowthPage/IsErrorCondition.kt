package com.zaltatro.kuikly.pages.lanren.pager.vipLevelGrowthPage

import com.zaltatro.kuikly.pages.lanren.base.PageStateType

internal class IsErrorCondition(
    private val pager: VipGrowthFeedPager
) : () -> Boolean {
    // Both a failed load and a network error show the error view
    override fun invoke(): Boolean {
        // pageState is read twice. Any other state, including IS_LOADING and IS_NO_DATA, gives
        // false.
        return pager.viewModel.pageState == PageStateType.LOAD_FAILED ||
            pager.viewModel.pageState == PageStateType.NETWORK_ERROR
    }
}
