package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

import com.tencent.kuikly.core.base.ViewContainer

/**
 * DSL builder that creates a UserPageTrendsTabView, adds it as a child and applies init to it.
 */
fun ViewContainer<*, *>.UserPageTrendsTabView(init: UserPageTrendsTabView.() -> Unit) {
    addChild(UserPageTrendsTabView(), init)
}
