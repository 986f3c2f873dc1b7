/*
 * Stores the tab-click handler for the trends tab view. onTabSelected and clickTab both write to
 * clickTab and replace any earlier handler, and passing null clears it.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.model.UserPageTrendsTab
import com.tencent.kuikly.core.base.ComposeEvent

/**
 * 导航点击事件
 */
class UserPageTrendsTabEvent : ComposeEvent() {

    var clickTab: ((UserPageTrendsTab) -> Unit)? = null

    /** The trends list's name for clickTab. */
    fun onTabSelected(handler: (UserPageTrendsTab) -> Unit) = clickTab(handler)

    fun clickTab(clickTab: ((UserPageTrendsTab) -> Unit)?) {
        this.clickTab = clickTab
    }

}
