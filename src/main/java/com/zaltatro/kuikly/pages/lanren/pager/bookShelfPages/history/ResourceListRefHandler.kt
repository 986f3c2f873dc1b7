/*
 * Stores the audiobook resource list's view reference on the page as resourceListRef, replacing
 * any earlier one, so page code can reach the list later.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.history

import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.listView.LRBookshelfResourceListView
import com.tencent.kuikly.core.base.ViewRef

/**
 * 历史页听书资源列表的 ref 回调，把列表引用保存到页面。
 */
internal class ResourceListRefHandler(
    private val page: LRBookshelfHistoryPage
) : (ViewRef<LRBookshelfResourceListView>) -> Unit {
    override fun invoke(it: ViewRef<LRBookshelfResourceListView>) {
        page.resourceListRef = it
    }
}
