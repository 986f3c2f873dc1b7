/*
 * Builds the rank-number column: a box 35 wide and 65 high with its content centered, holding one
 * text whose number and color RankIndexTextAttr sets through RankIndexText.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Text

internal class RankIndexBox(
    private val index: Int,
    private val view: RankingItemView,
) : (DivView) -> Unit {
    override fun invoke(divView: DivView) {
        divView.attr(RankIndexBoxAttr)
        divView.Text(RankIndexText(index, view))
    }
}
