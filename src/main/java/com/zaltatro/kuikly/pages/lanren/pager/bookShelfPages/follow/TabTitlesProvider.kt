/*
 * Supplies the tab titles by returning the page's followTabList, an ObservableList, each time it
 * is invoked.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.reactive.collection.ObservableList

internal class TabTitlesProvider(val ctx: LRBookshelfFollowPage) :
    () -> ObservableList<String> {
    override fun invoke(): ObservableList<String> {
        return ctx.followTabList
    }
}
