/*
 * Attaches a recent-release row's two handlers: the play control goes to
 * RecentReleasePlayClickBinding and the row tap to RecentReleaseClickBinding.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

class RecentReleaseEventBinding(
    private val data: Any?,
    private val ctx: UserPageTrendsList,
) : (UserTrendsRecentReleaseEvent) -> Unit {

    override fun invoke(receiver: UserTrendsRecentReleaseEvent) {
        receiver.playClicked(RecentReleasePlayClickBinding(data, ctx))
        receiver.click(RecentReleaseClickBinding(data, ctx))
    }
}
