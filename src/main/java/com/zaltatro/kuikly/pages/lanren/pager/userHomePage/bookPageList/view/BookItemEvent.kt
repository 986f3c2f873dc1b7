/*
 * Wires the three handlers of a book row: the row tap opens the detail page, and the collect and
 * promote buttons each delegate back to the list with this row's item.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.view

import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.model.UserPageBookItemModel

internal class BookItemEvent(
    private val item: UserPageBookItemModel,
    private val list: UserPageBookList
) : ((UserPageBookItemEvent) -> Unit) {
    override fun invoke(event: UserPageBookItemEvent) {
        event.click(BookItemClick(item, list))
        // 收藏按钮点击
        event.collectClick(BookItemCollectClick(list, item))
        event.promoteClick(BookItemPromoteClick(list, item))
    }
}
