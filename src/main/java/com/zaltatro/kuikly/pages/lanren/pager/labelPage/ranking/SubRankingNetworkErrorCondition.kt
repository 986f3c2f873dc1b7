/*
 * True only while the page's load state is NETWORK_ERROR, which selects the error branch.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.ranking

import com.zaltatro.kuikly.pages.lanren.base.PageStateType

internal class SubRankingNetworkErrorCondition(private val page: SubRankingPage) : () -> Boolean {
    override fun invoke(): Boolean {
        return page.loadState == PageStateType.NETWORK_ERROR
    }
}
