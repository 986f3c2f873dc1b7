/*
 * Load-more callback that delegates straight to the list's loadMore.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.view

internal class LoadMoreAction(private val list: UserPageBookList) : () -> Unit {
    override fun invoke() {
        list.loadMore()
    }
}
