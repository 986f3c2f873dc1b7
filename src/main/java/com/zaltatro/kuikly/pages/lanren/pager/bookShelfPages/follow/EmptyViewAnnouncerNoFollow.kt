/*
 * Applies the announcer empty-state attributes from EmptyViewAnnouncerNoFollowAttr to a
 * NoFollowDataView built for the page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

internal class EmptyViewAnnouncerNoFollow(
    private val page : LRBookshelfFollowPage
) : (NoFollowDataView) -> Unit {

    override fun invoke(view: NoFollowDataView) {
        view.attr(EmptyViewAnnouncerNoFollowAttr(page))
    }
}
