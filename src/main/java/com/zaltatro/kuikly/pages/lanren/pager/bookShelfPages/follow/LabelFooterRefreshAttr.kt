/*
 * Configures the label list footer with a load-more distance of 50f, and keeps it hidden while
 * labelDynamicListOf is empty.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.zaltatro.kuikly.pages.lanren.component.LRFooterRefreshAttr

internal class LabelFooterRefreshAttr(
    private val page: LRBookshelfFollowPage
) : (LRFooterRefreshAttr) -> Unit {
    override fun invoke(attr: LRFooterRefreshAttr) {
        attr.loadMoreDistance(50f)
        attr.visibility(!page.labelDynamicListOf.isEmpty())
    }
}
