/*
 * Load-more callback that forwards each trigger to the page's loadMoreLabelDynamicOf.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

internal class LabelLoadMoreAction(
    private val page: LRBookshelfFollowPage
) : () -> Unit {
    override fun invoke() {
        page.loadMoreLabelDynamicOf()
    }
}
