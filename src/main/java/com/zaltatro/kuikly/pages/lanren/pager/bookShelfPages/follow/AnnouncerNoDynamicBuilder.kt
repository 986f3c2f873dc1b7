/*
 * Renders the page's noDynamicView with argument 1 into the condition view that the empty check
 * shows.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.directives.ConditionView

internal class AnnouncerNoDynamicBuilder(
    private val page: LRBookshelfFollowPage,
) : (ConditionView) -> Unit {
    override fun invoke(v: ConditionView) {
        page.noDynamicView(1)(v)
    }
}
