/*
 * Click handler for the announcer placeholder's button; it opens the PT.LABEL_ANNOUNCER route
 * through the page's router.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.zaltatro.kuikly.pages.lanren.base.PageContextHelper
import com.zaltatro.kuikly.pages.lanren.common.router.PT

internal class EmptyViewAnnouncerNoFollowAction(
    private val page: LRBookshelfFollowPage
) : () -> Unit {

    override fun invoke() {
        // Passes -1 as the second argument, while NoDynamicViewTextClick opens this same route
        // with 0.
        PageContextHelper.router(page).open(PT.LABEL_ANNOUNCER, -1)
    }
}
