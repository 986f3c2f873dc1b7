/*
 * Hooks the announcer list's appear event to an AppearCallback bound to the page, so appearing can
 * run a pending refresh.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.base.event.didAppear
import com.tencent.kuikly.core.views.ListEvent

internal class AnnouncerEventInit(
    private val page: LRBookshelfFollowPage,
) : (ListEvent) -> Unit {

    override fun invoke(event: ListEvent) {
        event.didAppear(AppearCallback(page))
    }
}
