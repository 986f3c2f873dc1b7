package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.collect

/**
 * Forwards a resource tab change to the page.
 */
internal class LRBookshelfCollectBookPageResourceTabChanged(
    private val page: LRBookshelfCollectBookPage
) : (Int) -> Unit {
    override fun invoke(p1: Int) {
        page.onResourceTabChanged(p1)
    }
}
