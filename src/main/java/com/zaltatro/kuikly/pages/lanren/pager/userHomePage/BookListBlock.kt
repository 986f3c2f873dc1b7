/*
 * Sets up one book list view for a tab. It registers the ref handler first, then the attribute
 * block, then the event block, and all three are built from the same page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.view.UserPageBookList
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.viewModel.TabItemModel

class BookListBlock(private val page: UserHomePage, private val pageItem: TabItemModel) : (UserPageBookList) -> Unit {
    override fun invoke(list: UserPageBookList) {
        with(list) { ref(BookListRefHandler(page, pageItem)) }
        list.attr(BookListAttrBlock(page))
        list.event(BookListEventBlock(page, pageItem))
    }
}
