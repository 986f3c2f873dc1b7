/*
 * Builds one recent-release row. RecentReleaseAttrBinding gets the position and last flag, and
 * RecentReleaseEventBinding needs only the item and the list.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

class RecentReleaseViewBinding(
    private val data: Any?,
    private val ctx: UserPageTrendsList,
    private val idx: Int,
    private val last: Boolean,
) : (UserTrendsRecentReleaseView) -> Unit {

    override fun invoke(receiver: UserTrendsRecentReleaseView) {
        receiver.attr(RecentReleaseAttrBinding(data, ctx, idx, last))
        receiver.event(RecentReleaseEventBinding(data, ctx))
    }
}
