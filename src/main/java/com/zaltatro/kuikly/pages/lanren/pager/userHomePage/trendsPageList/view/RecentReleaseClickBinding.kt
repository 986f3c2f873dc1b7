/*
 * Sends a tap on a recent-release row to the list's publishClick when the item is a
 * UserTrendsPublishItem; other items are ignored.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.model.UserTrendsPublishItem
import com.tencent.kuikly.core.base.event.ClickParams

class RecentReleaseClickBinding(
    private val data: Any?,
    private val ctx: UserPageTrendsList,
) : (ClickParams) -> Unit {

    override fun invoke(receiver: ClickParams) {
        if (data is UserTrendsPublishItem) {
            ctx.publishClick(data)
        }
    }
}
