/*
 * Keeps the page list's ViewRef on the page as pageListRef, so the tab click handler can scroll
 * the list to the chosen index.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.collect

import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.views.PageListView

/**
 * Stores the page list reference on the page.
 */
internal class LRBookshelfCollectBookPagePageListRefCallback(
    private val page: LRBookshelfCollectBookPage
) : (ViewRef<PageListView<*, *>>) -> Unit {
    override fun invoke(p1: ViewRef<PageListView<*, *>>) {
        page.pageListRef = p1
    }
}
