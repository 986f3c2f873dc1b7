/*
 * Routes the trends tab bar's tab clicks to a TabClickBinding built on the list context.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

class TabEventBinding(private val ctx: UserPageTrendsList) : (UserPageTrendsTabEvent) -> Unit {

    override fun invoke(receiver: UserPageTrendsTabEvent) {
        receiver.clickTab(TabClickBinding(ctx))
    }
}
