/*
 * Sets up the error view by attaching a retry handler, so that a retry click reloads the pager's
 * data through RetryLoadAction.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelGrowthPage

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.NetworkErrorView

internal class NetworkErrorViewBuilder(
    private val pager: VipGrowthFeedPager
) : (NetworkErrorView) -> Unit {
    override fun invoke(networkError: NetworkErrorView) {
        networkError.event(RetryErrorEventHandler(pager))
    }
}
