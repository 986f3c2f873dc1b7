/*
 * Registers a retry-click callback on the error view's events; each retry runs a new
 * RetryLoadAction against the same pager.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelGrowthPage

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.ErrorViewEvent

internal class RetryErrorEventHandler(
    private val pager: VipGrowthFeedPager
) : (ErrorViewEvent) -> Unit {
    override fun invoke(event: ErrorViewEvent) {
        event.onRetryClick(RetryLoadAction(pager))
    }
}
