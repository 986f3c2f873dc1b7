/*
 * DSL helper that adds a new SearchUserWorkList to any container and applies init to it.
 */
package com.zaltatro.kuikly.pages.lanren.pager.searchUserHomePage.searchPageList.view

import com.tencent.kuikly.core.base.ViewContainer

fun ViewContainer<*, *>.SUserWorkList(init: SearchUserWorkList.() -> Unit) {
    addChild(SearchUserWorkList(), init)
}
