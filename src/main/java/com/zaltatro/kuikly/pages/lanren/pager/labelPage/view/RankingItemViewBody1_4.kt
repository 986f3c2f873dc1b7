/*
 * Builds the network-error state inside a condition branch, passing a callback that stores the
 * refresh view's reference on the owning ranking view.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.NetworkErrorDirective
import com.tencent.kuikly.core.directives.ConditionView

internal class RankingItemViewBody1_4(private val view: RankingItemView) : (ConditionView) -> Unit {
    override fun invoke(conditionView: ConditionView) {
        NetworkErrorDirective.show(conditionView, RankingItemViewBody1_4_1(view))
    }
}
