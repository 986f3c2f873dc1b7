/*
 * Wires the label list's didAppear event to LabelListAppearLambda, which refreshes the page when
 * needRefresh is set.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.base.event.didAppear
import com.tencent.kuikly.core.views.ListEvent

internal class LabelListEventLambda(
    private val ctx: LRBookshelfFollowPage,
) : (ListEvent) -> Unit {
    override fun invoke(it: ListEvent) {
        it.didAppear(LabelListAppearLambda(ctx))
    }
}
