/*
 * Gives the footer a height of 50 and shows it only when getBookList2 returns a non-empty list; a
 * null view model counts as empty.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.view

import com.zaltatro.kuikly.pages.lanren.component.LRFooterRefreshAttr

internal class LoadMoreFooterAttr(private val list: UserPageBookList) : (LRFooterRefreshAttr) -> Unit {
    override fun invoke(attr: LRFooterRefreshAttr) {
        attr.footerHeight(50f)
        attr.visibility(!list.viewModel?.getBookList2().isNullOrEmpty())
    }
}
