/*
 * Hands the page list the view model's pageBarList2, the same observable tab list that the tab bar
 * attributes use as their items.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.collect

import com.zaltatro.kuikly.pages.lanren.component.pageBar.PageBarItem
import com.tencent.kuikly.core.reactive.collection.ObservableList

/**
 * Supplies the tab items that back the page list.
 */
internal class LRBookshelfCollectBookPageListDataProvider(
    private val page: LRBookshelfCollectBookPage
) : () -> ObservableList<PageBarItem> {
    override fun invoke(): ObservableList<PageBarItem> {
        return page.viewModel.pageBarList2
    }
}
