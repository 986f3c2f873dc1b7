package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

import com.tencent.kuikly.core.base.ViewContainer

/**
 * Adds a new UserPageTrendsList as a child and runs init on it.
 */
fun ViewContainer<*, *>.UserPageTrendsList(init: UserPageTrendsList.() -> Unit) {
    addChild(UserPageTrendsList(), init)
}
