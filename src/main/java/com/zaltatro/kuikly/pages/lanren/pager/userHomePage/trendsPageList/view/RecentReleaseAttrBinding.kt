/*
 * Fills a recent-release row's attributes. A UserTrendsPublishItem supplies the model and the
 * list's anchorInfo, and no tracking element is bound.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.model.UserTrendsPublishItem

class RecentReleaseAttrBinding(
    private val data: Any?,
    private val ctx: UserPageTrendsList,
    private val idx: Int,
    private val last: Boolean,
) : (UserTrendsRecentReleaseAttr) -> Unit {

    override fun invoke(receiver: UserTrendsRecentReleaseAttr) {
        if (data is UserTrendsPublishItem) {
            receiver.model = data
            receiver.anchorInfo = ctx.anchorInfo
        }
        // Position fields are set for any item type, outside the check.
        receiver.index = idx
        receiver.lastOne = last
    }
}
