/*
 * Passes the ScrollParams from each PageList scroll event to the page through setScrollParamsOf.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.views.ScrollParams

internal class PageListScrollCallback(
    private val page: LRBookshelfFollowPage,
) : (ScrollParams) -> Unit {

    override fun invoke(it: ScrollParams) {
        page.setScrollParamsOf(it)
    }
}
