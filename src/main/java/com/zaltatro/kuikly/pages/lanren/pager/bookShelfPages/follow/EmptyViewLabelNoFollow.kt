/*
 * Applies the label empty-state attributes from EmptyViewLabelNoFollowAttr to a NoFollowDataView
 * built for the page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

internal class EmptyViewLabelNoFollow(
    private val page: LRBookshelfFollowPage
) : (NoFollowDataView) -> Unit {

    override fun invoke(view: NoFollowDataView) {
        view.attr(EmptyViewLabelNoFollowAttr(page))
    }
}
