/*
 * On a tap, collects the current rank group and the last label index from LabelHomePage. It then
 * opens SubRankingPage through the page's router, passing them as page data.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.base.PageContextHelper
import com.zaltatro.kuikly.pages.lanren.common.PageNavigator
import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.RankGroup
import com.tencent.kuikly.core.base.event.ClickParams

/** Navigate to sub ranking page. */
internal class SubRankingClickHandler(private val page: LabelHomePage) : Function1<ClickParams, Unit> {
    override fun invoke(params: ClickParams) {
        val router = PageContextHelper.getRouter(page)
        val rankGroup = LabelHomePage.readRankGroup(page)
        // With no rank group, pageData is null and the page opens without data. With a group and
        // last index 2, the map holds the group id, the group's JSON form and rankIndex 2.
        val pageData = if (rankGroup != null) {
            mapOf(
                "groupId" to (LabelHomePage.readRankGroup(page)?.groupInfo?.id),
                "rankGroup" to RankGroup.toJson(rankGroup),
                "rankIndex" to LabelHomePage.readLastLabelIndex(page)
            )
        } else null
        PageNavigator.openPage(router, "SubRankingPage", pageData)

    }
}
