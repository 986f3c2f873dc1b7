/*
 * Stores the resource list's ViewRef on the page as resourceListRef each time the callback fires,
 * replacing any earlier reference.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.collect

import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.listView.LRBookshelfResourceListView
import com.tencent.kuikly.core.base.ViewRef

/**
 * Stores the resource list reference on the page.
 */
internal class LRBookshelfCollectBookPageResourceListRefCallback(
    private val page: LRBookshelfCollectBookPage
) : (ViewRef<LRBookshelfResourceListView>) -> Unit {
    override fun invoke(p1: ViewRef<LRBookshelfResourceListView>) {
        page.resourceListRef = p1
    }
}
