/*
 * Attaches the row's click handling. Each time it is invoked on a DivEvent, it registers a
 * RankingItemClickAction built from the same view and item.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.RankingItem
import com.tencent.kuikly.core.views.DivEvent

internal class RankingItemClickBinder(
    private val view: RankingItemView,
    private val item: RankingItem,
) : (DivEvent) -> Unit {
    override fun invoke(event: DivEvent) {
        event.click(RankingItemClickAction(view, item))
    }
}
