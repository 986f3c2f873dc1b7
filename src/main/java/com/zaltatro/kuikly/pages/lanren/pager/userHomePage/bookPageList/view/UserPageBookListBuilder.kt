/*
 * Lets any container add a new book list as a child, configured by the given init block.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.view

import com.tencent.kuikly.core.base.ViewContainer

fun ViewContainer<*, *>.UserPageBookList(init: UserPageBookList.() -> Unit) {
    addChild(UserPageBookList(), init)
}
