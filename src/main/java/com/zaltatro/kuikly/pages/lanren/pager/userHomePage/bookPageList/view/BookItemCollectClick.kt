/*
 * Forwards a tap on a row's collect button to the list's didClickCollect, passing that row's item.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.view

import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.model.UserPageBookItemModel

/** 收藏按钮点击 */
internal class BookItemCollectClick(
    private val list: UserPageBookList,
    private val item: UserPageBookItemModel
) : (() -> Unit) {
    override fun invoke() {
        list.didClickCollect(item)
    }
}
