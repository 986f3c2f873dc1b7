/*
 * Fills the condition view shown by AnnouncerDivBuilder with a Scroller whose content comes from
 * AnnouncerScrollerContent for the same page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.Scroller

internal class AnnouncerScrollerBuilder(
    private val page: LRBookshelfFollowPage,
) : (ConditionView) -> Unit {
    override fun invoke(view: ConditionView) {
        view.Scroller(AnnouncerScrollerContent(page))
    }
}
