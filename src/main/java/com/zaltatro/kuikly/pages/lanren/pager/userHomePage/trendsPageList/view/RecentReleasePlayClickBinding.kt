/*
 * Toggles playback for a recent-release item through the list's playOrPause. A tap does nothing
 * unless the item is a UserTrendsPublishItem.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.model.UserTrendsPublishItem

class RecentReleasePlayClickBinding(
    private val data: Any?,
    private val ctx: UserPageTrendsList,
) : () -> Unit {

    override operator fun invoke() {
        if (data is UserTrendsPublishItem) {
            ctx.playOrPause(data)
        }
    }
}
