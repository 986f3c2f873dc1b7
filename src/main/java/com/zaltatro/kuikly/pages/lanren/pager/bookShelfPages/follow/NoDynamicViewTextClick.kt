/*
 * Handles a click on the item by opening a route chosen from the type.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.zaltatro.kuikly.pages.lanren.base.PageContextHelper
import com.zaltatro.kuikly.pages.lanren.common.router.PT
import com.tencent.kuikly.core.base.event.ClickParams

internal class NoDynamicViewTextClick(
    private val type: Int,
    private val page: LRBookshelfFollowPage,
) : (ClickParams) -> Unit {

    override fun invoke(params: ClickParams) {
        // Only exactly 1 selects the announcer route with 0; any other value, such as 0 or 2,
        // opens the label list with -1.
        if (type == 1) {
            PageContextHelper.router(page).open(PT.LABEL_ANNOUNCER, 0)
        } else {
            PageContextHelper.router(page).open(PT.LABEL_LIST, -1)
        }
    }
}
