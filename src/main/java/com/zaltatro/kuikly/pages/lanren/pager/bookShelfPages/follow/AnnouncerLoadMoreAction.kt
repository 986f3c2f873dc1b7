/*
 * Load-more callback that only delegates to page.loadMoreAnnouncerDynamic each time it fires.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

internal class AnnouncerLoadMoreAction(
    private val page: LRBookshelfFollowPage,
) : () -> Unit {
    override fun invoke() {
        page.loadMoreAnnouncerDynamic()
    }
}
