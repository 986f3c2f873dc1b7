/*
 * Lays the loading overlay over the panel: absolutely positioned, pinned to all four edges, with
 * width taken from the page view and height from the panel's total height.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

import com.tencent.kuikly.core.views.DivAttr

internal class LoadingViewAttr(private val panel: PurchaseVIPPanel) :
    (DivAttr) -> Unit {
    override fun invoke(divAttr: DivAttr) {
        divAttr.positionAbsolute()
        divAttr.left(0F)
        divAttr.top(0F)
        divAttr.right(0F)
        divAttr.bottom(0F)
        divAttr.width(panel.pagerData.pageViewWidth)
        divAttr.height(panel.getTotalHeight())
    }
}
