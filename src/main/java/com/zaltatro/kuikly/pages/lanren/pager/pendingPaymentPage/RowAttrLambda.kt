/*
 * Lays out a horizontal row with a 6-unit gap between children, using the project's gap extension.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.zaltatro.kuikly.pages.lanren.common.gap
import com.tencent.kuikly.core.views.DivAttr

/**
 * Recommendation row style.
 */
internal object RowAttrLambda : (DivAttr) -> Unit {
    override fun invoke(attr: DivAttr) {
        attr.flexDirectionRow()
        attr.gap(6f)
    }
}
