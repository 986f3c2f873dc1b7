/*
 * DSL helper that adds a new SearchUserHistoryView to any container and configures it through
 * init.
 */
package com.zaltatro.kuikly.pages.lanren.pager.searchUserHomePage.searchPageList.view

import com.tencent.kuikly.core.base.ViewContainer

fun ViewContainer<*, *>.SearchHistoryView(init: SearchUserHistoryView.() -> Unit) {
    addChild(SearchUserHistoryView(), init)
}
