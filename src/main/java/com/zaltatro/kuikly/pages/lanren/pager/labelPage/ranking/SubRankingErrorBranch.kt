/*
 * Wires the network-error view into the ranking page's else-if branch, passing the page along so
 * its retry can reload data.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.ranking

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.NetworkError
import com.tencent.kuikly.core.directives.ConditionView

internal class SubRankingErrorBranch(private val page: SubRankingPage) : (ConditionView) -> Unit {
    override fun invoke(velseif: ConditionView) {
        velseif.NetworkError(SubRankingNetworkErrorContent(page))
    }
}
