/*
 * Branch body for the vif in LabelItemsBlock: when its condition holds, it inserts one View built
 * by LabelListBlock.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.View

internal class LabelListVifBlock(
    private val page: LRBookshelfFollowPage
) : (ConditionView) -> Unit {
    override fun invoke(vif: ConditionView) {
        vif.View(LabelListBlock(page))
    }
}
