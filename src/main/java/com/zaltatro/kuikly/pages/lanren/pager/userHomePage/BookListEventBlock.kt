/*
 * Connects a book list's events back to the page. Content-size changes for this tab go to
 * BookContentSizeHandler, and selection changes go to BookSelectedHandler.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.view.UserPageBookListEvent
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.viewModel.TabItemModel

class BookListEventBlock(private val page: UserHomePage, private val pageItem: TabItemModel) : (UserPageBookListEvent) -> Unit {
    override fun invoke(event: UserPageBookListEvent) {
        event.setContentSizeChanged(BookContentSizeHandler(page, pageItem))
        event.onSelectedChanged(BookSelectedHandler(page))
    }
}
