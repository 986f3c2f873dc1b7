package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

/**
 * True when club enter info is present and the page does not run on OhOs.
 */
internal class ClupEnterAvailable(
    private val list: UserPageTrendsList,
) : () -> Any? {
    override fun invoke(): Any? {
        return list.clupEnterInfo != null && !list.pagerData.isOhOs
    }
}
