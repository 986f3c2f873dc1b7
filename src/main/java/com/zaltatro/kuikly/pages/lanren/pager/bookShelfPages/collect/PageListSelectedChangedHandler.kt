/*
 * Stores the list's newly selected index as the page's current book page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.collect

internal class PageListSelectedChangedHandler(private val page: LRBookshelfCollectBookPage) : (Int) -> Unit {
    override fun invoke(index: Int) {
        page.currentBookPage = index
    }
}
