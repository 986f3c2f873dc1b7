/*
 * Passes the PageList's ViewRef to the page through setPageListRefOf when the framework supplies
 * it, so the page keeps a handle to the PageList.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.views.PageListView

internal class PageListRefCallback(
    private val page: LRBookshelfFollowPage,
) : (ViewRef<PageListView<*, *>>) -> Unit {

    override fun invoke(it: ViewRef<PageListView<*, *>>) {
        page.setPageListRefOf(it)
    }
}
