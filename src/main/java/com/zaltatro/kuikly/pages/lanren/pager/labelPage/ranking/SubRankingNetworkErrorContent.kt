/*
 * Applies the page-bound error attributes to the NetworkErrorView built inside the else-if branch.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.ranking

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.NetworkErrorView

internal class SubRankingNetworkErrorContent(private val page: SubRankingPage) : (NetworkErrorView) -> Unit {
    override fun invoke(networkError: NetworkErrorView) {
        networkError.attr(SubRankingNetworkErrorAttr(page))
    }
}
