/*
 * Handles the label-info response by storing it, deriving the follow state and count, and
 * requesting the ranking group when one is given, then marking label info as loaded. A null
 * response sets NETWORK_ERROR.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.base.PageStateType
import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.FollowInfo

internal class LabelRankingCallback(private val page: LabelHomePage) : (FollowInfo?) -> Unit {
    override fun invoke(info: FollowInfo?) {
        if (info != null) {
            page.labelInfo = info
            page.isFollowed = info.followStatus == 1
            // A followed label gets one added to its count, so followCount 10 with followStatus 1
            // becomes 11.
            page.followCount = if (info.followStatus == 1) info.followCount + 1L else info.followCount
            val rankingsGroupId = page.labelInfo?.rankings?.groupId
            if (rankingsGroupId != null) {
                page.viewModel.requestRankingGroup(rankingsGroupId, RankingsCallback(rankingsGroupId, page))
            }
            page.labelInfoState = PageStateType.LOAD_SUCCESS
        } else {
            page.labelInfoState = PageStateType.NETWORK_ERROR
        }
    }
}
