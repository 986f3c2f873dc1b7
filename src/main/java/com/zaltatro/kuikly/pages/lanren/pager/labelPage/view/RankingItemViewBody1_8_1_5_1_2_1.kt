/*
 * Click handler bound at construction to one ranking item; any click passes that item to the
 * owning view's gotoDetail and ignores the click parameters.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.RankingItem
import com.tencent.kuikly.core.base.event.ClickParams

internal class RankingItemViewBody1_8_1_5_1_2_1(
    private val view: RankingItemView,
    private val item: RankingItem
) : (ClickParams) -> Unit {
    override fun invoke(it: ClickParams) {
        view.gotoDetail(item)
    }
}
