/*
 * Assembles the ranking pager in order: it applies the attributes, passes its view ref to
 * LabelHomePage and wires the scroll and page change events. It then adds one page for each item
 * of the observable ranking list.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.directives.vforIndex
import com.tencent.kuikly.core.views.PageListView

internal class PageListBuilder(private val page: LabelHomePage) : Function1<PageListView<*, *>, Unit> {
    override fun invoke(pageList: PageListView<*, *>) {
        pageList.attr(PageListAttrInit(page))
        with(pageList) { pageList.ref(PageListRefBinder(page)) }
        pageList.event(PageListEventBinder(page))
        pageList.vforIndex(RankingItemsProvider(page), RankingListLoopBuilder)
    }
}
