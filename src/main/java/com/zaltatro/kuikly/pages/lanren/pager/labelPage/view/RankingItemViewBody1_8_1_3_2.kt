/*
 * Applies the title text attributes, which read the owning view's ranking info, to the header
 * text.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.views.TextView

internal class RankingItemViewBody1_8_1_3_2(private val view: RankingItemView) : (TextView) -> Unit {
    override fun invoke(textView: TextView) {
        textView.attr(RankingItemViewBody1_8_1_3_2_1(view))
    }
}
