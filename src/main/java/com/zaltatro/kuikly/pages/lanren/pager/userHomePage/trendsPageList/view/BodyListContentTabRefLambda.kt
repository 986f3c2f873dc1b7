/*
 * Stores the tab view reference on the list, passes the view the current anchorInfo and selects
 * its current tab.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view.UserPageTrendsList
import com.tencent.kuikly.core.base.ViewRef

private class BodyListContentTabRefLambda(
    private val ctx: UserPageTrendsList,
) : (ViewRef<UserPageTrendsTabView>) -> Unit {
    override fun invoke(it: ViewRef<UserPageTrendsTabView>) {
        ctx.tabViewRef = it
        it.view?.anchorInfo = ctx.anchorInfo
        // Nothing is selected while the view is absent or has no current tab.
        it.view?.curTab?.let { tab -> ctx.select(tab) }
    }
}
