/*
 * Assembles the PageList. It applies the attrs, hands the ref and scroll events to the page, then
 * renders one page for each entry in the page's follow tab list.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.directives.vforIndex
import com.tencent.kuikly.core.views.PageListView

internal class PageListBuilder(
    private val page: LRBookshelfFollowPage,
) : (PageListView<*, *>) -> Unit {

    override fun invoke(pageList: PageListView<*, *>) {
        pageList.attr(PageListAttrInit)

        with(pageList) { ref(PageListRefCallback(page)) }
        pageList.event(PageListEventInit(page))

        pageList.vforIndex(PageListDataSource(page), PageListItemRenderer(page))
    }
}
