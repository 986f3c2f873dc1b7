/*
 * Styles a div with AnnouncerDivAttr, then adds the announcer scroller only while
 * AnnouncerDynamicsCondition holds for the page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.DivView

internal class AnnouncerDivBuilder(
    private val page: LRBookshelfFollowPage,
) : (DivView) -> Unit {
    override fun invoke(div: DivView) {
        div.attr(AnnouncerDivAttr)
        div.vif(AnnouncerDynamicsCondition(page), AnnouncerScrollerBuilder(page))
    }
}
