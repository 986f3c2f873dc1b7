/*
 * Applies the fixed-height attributes from RankingItemViewBody1_6_1_1 to the placeholder
 * container.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.views.DivView

internal object RankingItemViewBody1_6_1 : (DivView) -> Unit {
    override fun invoke(divView: DivView) {
        divView.attr(RankingItemViewBody1_6_1_1)
    }
}
