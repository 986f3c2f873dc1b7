/*
 * Receives the fetched rank groups and moves the page to success or error. Only the first group's
 * rankings and background images are used; an empty list is treated as a network error.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.ranking

import com.zaltatro.kuikly.pages.lanren.base.PageStateType
import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.RankGroup

internal class SubRankingGroupCallback(private val page: SubRankingPage) : (List<RankGroup>) -> Unit {
    override fun invoke(groupListItem: List<RankGroup>) {
        if (groupListItem.isNotEmpty()) {
            page.rankingsList.addAll(groupListItem[0].rankings)

            // Only select a ranking when a group id was requested
            if (page.groupId != null) {
                // indexOfFirst gives -1 when no ranking matches, e.g. groupId "b" over ids [a, b,
                // c] gives 1, but "x" gives -1.
                page.defaultIndex = page.rankingsList.indexOfFirst { it.id == page.groupId }
            }

            page.bgImageNames = groupListItem[0].bgImageNames

            // Set last, so the page leaves the loading state only after rankings, index and images
            // are filled.
            page.loadState = PageStateType.LOAD_SUCCESS
        } else {
            page.loadState = PageStateType.NETWORK_ERROR
        }
    }
}
