/*
 * Applies the else list's attr and event blocks, then nests a PageList inside it, and
 * PageListBuilder builds that PageList's pages for the page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.views.ListView
import com.tencent.kuikly.core.views.PageList

internal class ElseListBuilder(
    private val page: LRBookshelfFollowPage,
) : (ListView<*, *>) -> Unit {

    override fun invoke(list: ListView<*, *>) {
        list.attr(ElseListAttrInit)
        list.event(ElseListEventInit)
        list.PageList(PageListBuilder(page))
    }
}
