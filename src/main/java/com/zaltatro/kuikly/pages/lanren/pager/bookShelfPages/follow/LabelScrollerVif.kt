/*
 * Branch taken while LabelRootCond holds: it creates the Scroller and passes its contents to
 * LabelScrollerBlock.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.Scroller

internal class LabelScrollerVif(
    private val page: LRBookshelfFollowPage
) : (ConditionView) -> Unit {
    override fun invoke(vif: ConditionView) {
        vif.Scroller(LabelScrollerBlock(page))
    }
}
