/*
 * Styles a horizontal row packed to the start, with items centred across it, a 3-unit top margin
 * and at most 160 wide.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.tencent.kuikly.core.views.DivAttr

/**
 * Recommendation tag-row style.
 */
internal object TagRowAttrLambda : (DivAttr) -> Unit {
    override fun invoke(attr: DivAttr) {
        attr.flexDirectionRow()
        attr.marginTop(3f)
        attr.maxWidth(160f)
        attr.justifyContentFlexStart()
        attr.alignItemsCenter()
    }
}
