/*
 * Fills the scroller's content container: it applies LabelItemsAttr, adds the LabelItemsInner
 * view, and inserts the label list only while LabelItemsCond holds.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.View

internal class LabelItemsBlock(
    private val page: LRBookshelfFollowPage
) : (DivView) -> Unit {
    override fun invoke(view: DivView) {
        view.attr(LabelItemsAttr(page))
        view.View(LabelItemsInner(page))
        view.vif(LabelItemsCond(page), LabelListVifBlock(page))
    }
}
