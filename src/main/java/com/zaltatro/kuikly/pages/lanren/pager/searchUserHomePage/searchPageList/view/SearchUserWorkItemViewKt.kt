/*
 * Internal DSL helper that adds a new SearchUserWorkItemView to a container and configures it
 * through init.
 */
package com.zaltatro.kuikly.pages.lanren.pager.searchUserHomePage.searchPageList.view

import com.tencent.kuikly.core.base.ViewContainer

internal fun ViewContainer<*, *>.SearchItemView(init: SearchUserWorkItemView.() -> Unit) {
    addChild(SearchUserWorkItemView(), init)
}
