/*
 * Fills a condition branch with the announcer tab's no-follow placeholder, which
 * EmptyViewAnnouncerNoFollow sets up for the page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.directives.ConditionView

internal class EmptyViewAnnouncerBranch(
    private val page: LRBookshelfFollowPage
) : (ConditionView) -> Unit {

    override fun invoke(vif: ConditionView) {
        vif.noFollowDataVif(EmptyViewAnnouncerNoFollow(page))
    }
}
