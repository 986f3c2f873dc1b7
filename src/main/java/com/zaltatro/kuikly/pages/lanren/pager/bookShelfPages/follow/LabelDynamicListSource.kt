/*
 * Every call returns the page's live labelDynamicListOf, so the lazy list reads whatever that
 * observable list holds now.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.reactive.collection.ObservableList

internal class LabelDynamicListSource(
    private val page: LRBookshelfFollowPage
) : () -> ObservableList<BookshelfDynamic> {
    override fun invoke(): ObservableList<BookshelfDynamic> {
        return page.labelDynamicListOf
    }
}
