package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.FollowInfo

internal class FollowCallback(private val page: LabelHomePage) : (FollowInfo?) -> Unit {
    override fun invoke(info: FollowInfo?) {
        // A null result leaves the follow state untouched; either way the follow request ends loading.
        if (info != null) {
            page.labelInfo = info
            page.isFollowed = info.followStatus == 1
            // A followed label shows one more than reported. For example, followCount 10 with
            // followStatus 1 shows 11.
            page.followCount = if (info.followStatus == 1) info.followCount + 1L else info.followCount
        }
        page.isFollowLoading = false
    }
}
