/*
 * Assembles the announcer list: ref, style and events first, then children in display order,
 * namely a header div, the no-dynamic view, the lazy dynamic items and the load-more footer.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.zaltatro.kuikly.pages.lanren.component.LRFooterRefresh
import com.tencent.kuikly.core.directives.vforLazy
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.ListView
import com.tencent.kuikly.core.views.View

internal class AnnouncerListBuilder(
    private val page: LRBookshelfFollowPage,
) : (ListView<*, *>) -> Unit {
    override fun invoke(list: ListView<*, *>) {
        list.ref(list, AnnouncerListRef(page))
        list.attr(AnnouncerListAttr)
        list.event(AnnouncerListEvent(page))

        list.View(AnnouncerDivBuilder(page))

        // This view needs an empty dynamic list while the footer needs a non-empty one, so at most
        // one of them shows.
        list.vif(AnnouncerEmptyCondition(page), AnnouncerNoDynamicBuilder(page))

        list.vforLazy(AnnouncerDynamicListProvider(page), itemCreator = AnnouncerDynamicItemBuilder(page))

        list.LRFooterRefresh(AnnouncerFooterBuilder(page))
    }
}
