/*
 * Click handler for the label placeholder's button; it opens the PT.LABEL_LIST route through the
 * page's router.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.zaltatro.kuikly.pages.lanren.base.PageContextHelper
import com.zaltatro.kuikly.pages.lanren.common.router.PT

internal class EmptyViewLabelNoFollowAction(
    private val page : LRBookshelfFollowPage
) : () -> Unit {

    override fun invoke() {
        // This is the same route and argument that NoDynamicViewTextClick uses for any type other
        // than 1.
        PageContextHelper.router(page).open(PT.LABEL_LIST, -1)
    }
}
