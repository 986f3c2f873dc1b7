/*
 * Builds the list header block: a padded container holding one text line whose content and style
 * come from RankingItemViewBody1_8_1_3_2_1.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Text

internal class RankingItemViewBody1_8_1_3(private val view: RankingItemView) : (DivView) -> Unit {
    override fun invoke(divView: DivView) {
        divView.apply {
            attr(RankingItemViewBody1_8_1_3_1)
            Text(RankingItemViewBody1_8_1_3_2(view))
        }
    }
}
