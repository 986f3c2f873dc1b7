/*
 * Forwards a tap on a row's promote button to the list's didClickPromote, passing that row's item.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.view

import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.model.UserPageBookItemModel

/** 推广按钮点击 */
internal class BookItemPromoteClick(
    private val list: UserPageBookList,
    private val item: UserPageBookItemModel
) : (() -> Unit) {
    override fun invoke() {
        list.didClickPromote(item)
    }
}
