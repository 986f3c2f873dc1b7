/*
 * Makes the error view fill the free space, centres its content, and binds retry to reloading this
 * page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.ranking

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.NetworkErrorViewAttr2

internal class SubRankingNetworkErrorAttr(private val page: SubRankingPage) : (NetworkErrorViewAttr2) -> Unit {
    override fun invoke(attr: NetworkErrorViewAttr2) {
        attr.flex(1.0f)
        attr.alignItemsCenter()
        attr.onRetry(SubRankingRetryAction(page))
    }
}
