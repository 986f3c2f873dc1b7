/*
 * Sets up the header's loading animation: it saves the reference on the owning view for later play
 * and stop calls, then applies size and source.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.views.PAGView

internal class RankingItemViewBody1_8_1_2_3(private val view: RankingItemView) : (PAGView) -> Unit {
    override fun invoke(pagView: PAGView) {
        pagView.apply {
            this.ref(RankingItemViewBody1_8_1_2_3_1(view))
            this.attr(RankingItemViewBody1_8_1_2_3_2)
        }
    }
}
