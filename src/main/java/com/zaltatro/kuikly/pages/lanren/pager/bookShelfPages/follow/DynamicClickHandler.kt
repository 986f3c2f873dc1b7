/*
 * Opens a destination page when a dynamic row is tapped, choosing the route from the type that
 * DynamicEventHandler passes down.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.zaltatro.kuikly.pages.lanren.base.PageContextHelper
import com.zaltatro.kuikly.pages.lanren.common.router.PT
import com.tencent.kuikly.core.base.event.ClickParams

internal class DynamicClickHandler(
    private val type: Int,
    private val page: LRBookshelfFollowPage,
    private val dynamic: BookshelfDynamic
) : (ClickParams) -> Unit {
    override fun invoke(it: ClickParams) {
        // Type 1 opens the announcer home with the announcer id, and any other type opens the
        // label home page with the label id. A null id becomes 0.
        if (type == 1) {
            PageContextHelper.routerOf(page).open(PT.ANNOUNCER_HOME, dynamic.announcerId() ?: 0L)
        } else {
            PageContextHelper.routerOf(page).open(PT.LABEL_HOME_PAGE, dynamic.labelId() ?: 0L)
        }
    }
}
