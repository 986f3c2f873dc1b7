/*
 * Keeps the zero-based index and the RankingItemView, and passes both to RankIndexTextAttr when
 * the text view is configured.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.views.TextView

internal class RankIndexText(
    private val index: Int,
    private val view: RankingItemView,
) : (TextView) -> Unit {
    override fun invoke(textView: TextView) {
        textView.attr(RankIndexTextAttr(index, view))
    }
}
