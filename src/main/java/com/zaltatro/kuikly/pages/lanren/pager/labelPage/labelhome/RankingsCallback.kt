/*
 * Stores a ranking-group response only when its first group matches the requested id; an empty or
 * mismatched response leaves the page unchanged.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.RankGroup

internal class RankingsCallback(private val rankingsGroupId: Int?, private val page: LabelHomePage) :
    (List<RankGroup>) -> Unit {
    override fun invoke(groupListItem: List<RankGroup>) {
        if (groupListItem.isNotEmpty()) {
            if (groupListItem[0].group.id == rankingsGroupId) {
                // The index < 3 filter keeps indices 0 to 2, so 5 items become 3 and 2 items stay
                // 2.
                page.rankingGroup = groupListItem[0]
                // only the first three entries are shown
                page.rankingItems.diffUpdate(groupListItem[0].items.filterIndexed { index, _ -> index < 3 })
            }
        }
    }
}
