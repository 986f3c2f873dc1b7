/*
 * Fills the else branch of a condition with a div and then a list, and that list hosts the paged
 * tab content built by ElseListBuilder.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.View
import com.tencent.kuikly.core.views.List

internal class ElseBranchBuilder(
    private val page: LRBookshelfFollowPage,
) : (ConditionView) -> Unit {

    override fun invoke(velse: ConditionView) {
        velse.View(ElseBranchDivInit(page))

        velse.List(ElseListBuilder(page))
    }
}
