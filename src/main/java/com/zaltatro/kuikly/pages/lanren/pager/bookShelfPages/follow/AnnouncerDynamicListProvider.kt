/*
 * Hands vforLazy the page's observable launchedAnnouncerDynamicList; the item builder reads the
 * same list to find each previous item.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.reactive.collection.ObservableList

internal class AnnouncerDynamicListProvider(
    private val page: LRBookshelfFollowPage,
) : () -> ObservableList<BookshelfDynamic> {
    override fun invoke(): ObservableList<BookshelfDynamic> = page.launchedAnnouncerDynamicList
}
