/*
 * Hands the v-if branch and SubRankingVifContent to showLoading; an object, since it needs no page
 * reference.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.ranking

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.showLoading
import com.tencent.kuikly.core.directives.ConditionView

internal object SubRankingPageVifBranch : (ConditionView) -> Unit {
    override fun invoke(vif: ConditionView) {
        showLoading(vif, SubRankingVifContent)
    }
}
