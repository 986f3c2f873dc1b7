/*
 * Wires the footer in three steps: its ref is stored on the page, then height and visibility are
 * applied, then load-more is routed to the page's loadMoreAnnouncerDynamic.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.zaltatro.kuikly.pages.lanren.component.LRFooterRefresh

internal class AnnouncerFooterBuilder(
    private val page: LRBookshelfFollowPage,
) : (LRFooterRefresh) -> Unit {
    override fun invoke(footerRefresh: LRFooterRefresh) {
        footerRefresh.ref(footerRefresh, AnnouncerFooterRefBuilder(page))
        footerRefresh.attr(AnnouncerFooterAttrBuilder(page))
        footerRefresh.event(AnnouncerFooterEventBuilder(page))
    }
}
