/*
 * Reloads the pager's data by calling loadData with true on each retry.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelGrowthPage

internal class RetryLoadAction(
    private val pager: VipGrowthFeedPager
) : () -> Unit {
    override fun invoke() {
        pager.loadData(true)
    }
}
