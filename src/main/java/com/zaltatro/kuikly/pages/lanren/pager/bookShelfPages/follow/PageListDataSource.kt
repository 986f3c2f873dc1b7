/*
 * Supplies the page's follow tab titles as an ObservableList, and PageListBuilder's vforIndex
 * renders one page for each entry.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.reactive.collection.ObservableList

internal class PageListDataSource(
    private val page: LRBookshelfFollowPage,
) : () -> ObservableList<String> {

    override fun invoke(): ObservableList<String> {
        return page.followTabListOf()
    }
}
