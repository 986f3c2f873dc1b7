/*
 * Styles a flexible row whose children are centered horizontally and aligned to the row's bottom
 * edge.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.ranking

import com.tencent.kuikly.core.views.DivAttr

internal object SubRankingRowAttr : Function1<DivAttr, Unit> {
    override fun invoke(view: DivAttr) {
        view.flex(1f)
        view.flexDirectionRow()
        view.alignItemsFlexEnd()
        view.justifyContentCenter()
    }
}
