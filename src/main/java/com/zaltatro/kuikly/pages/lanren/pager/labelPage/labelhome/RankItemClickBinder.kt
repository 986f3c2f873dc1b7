/*
 * Attaches a click listener to the more row, so a tap runs SubRankingClickHandler for this page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.views.DivEvent

internal class RankItemClickBinder(private val page: LabelHomePage) : Function1<DivEvent, Unit> {
    override fun invoke(event: DivEvent) {
        event.click(SubRankingClickHandler(page))
    }
}
