/*
 * Adds a new UserPageBookTabView to any container and applies the caller's init block to it.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.view

import com.tencent.kuikly.core.base.ViewContainer

fun ViewContainer<*, *>.UserPageBookTabView(init: UserPageBookTabView.() -> Unit) {
    addChild(UserPageBookTabView(), init)
}
