/*
 * Sends pager scroll events to PageListScrollHandler and page index changes to
 * PageIndexChangeHandler, each built around the same LabelHomePage.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.views.PageListEvent

internal class PageListEventBinder(private val page: LabelHomePage) : Function1<PageListEvent, Unit> {
    override fun invoke(event: PageListEvent) {
        event.scroll(PageListScrollHandler(page))
        event.pageIndexDidChanged(PageIndexChangeHandler(page))
    }
}
