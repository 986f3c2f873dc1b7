/*
 * Root of the label section: it applies the shared LabelRootAttr and builds the scroller only
 * while LabelRootCond(page) is true.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.DivView

internal class LabelRootBlock(
    private val page: LRBookshelfFollowPage
) : (DivView) -> Unit {
    override fun invoke(view: DivView) {
        view.attr(LabelRootAttr)
        view.vif(LabelRootCond(page), LabelScrollerVif(page))
    }
}
