/*
 * Conditional branch that renders the page's no-dynamic placeholder, using the same constant 2 as
 * the label dynamic rows.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.directives.ConditionView

internal class LabelNoDynamicBlock(
    private val page: LRBookshelfFollowPage
) : (ConditionView) -> Unit {
    override fun invoke(vif: ConditionView) {
        page.buildNoDynamicViewOf(2).invoke(vif)
    }
}
