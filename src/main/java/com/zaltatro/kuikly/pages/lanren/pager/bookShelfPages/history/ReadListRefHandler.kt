/*
 * Stores the read list's view reference on the page as readListRef, replacing any earlier one, so
 * page code can reach that list later.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.history

import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.listView.LRBookshelfReadListView
import com.tencent.kuikly.core.base.ViewRef

/**
 * 历史页阅读列表的 ref 回调，把列表引用保存到页面。
 */
internal class ReadListRefHandler(
    private val page: LRBookshelfHistoryPage
) : (ViewRef<LRBookshelfReadListView>) -> Unit {
    override fun invoke(it: ViewRef<LRBookshelfReadListView>) {
        page.readListRef = it
    }
}
