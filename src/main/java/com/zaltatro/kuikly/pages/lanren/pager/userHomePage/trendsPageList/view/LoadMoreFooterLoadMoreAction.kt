/*
 * A no-argument callback that only asks the list to load more.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

class LoadMoreFooterLoadMoreAction(private val list: UserPageTrendsList) : () -> Unit {


    override fun invoke() {
        list.loadMore()
    }
}
