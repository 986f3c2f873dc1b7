/*
 * Fills a condition branch with a NotLoginView through the commonPages notLoginVif extension, and
 * EmptyViewNotLogin then configures that view for the page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.notLoginVif
import com.tencent.kuikly.core.directives.ConditionView

internal class EmptyViewNotLoginBranch(
    private val page: LRBookshelfFollowPage
) : (ConditionView) -> Unit {

    override fun invoke(vif: ConditionView) {
        vif.notLoginVif(EmptyViewNotLogin(page))
    }
}
