/*
 * Forwards a tab chosen in the trends tab bar to the list's select, doing no other work.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.model.UserPageTrendsTab

private class BodyListContentSelectLambda(
    private val ctx: UserPageTrendsList,
) : (UserPageTrendsTab) -> Unit {
    override fun invoke(tab: UserPageTrendsTab) {
        ctx.select(tab)
    }
}
