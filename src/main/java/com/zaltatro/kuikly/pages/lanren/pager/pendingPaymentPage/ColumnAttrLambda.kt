/*
 * Stacks children vertically after a 9-unit left margin and lets the column grow into leftover
 * space with flex 1.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.tencent.kuikly.core.views.DivAttr

/**
 * Recommendation card body style.
 */
internal object ColumnAttrLambda : (DivAttr) -> Unit {
    override fun invoke(attr: DivAttr) {
        attr.flexDirectionColumn()
        attr.marginLeft(9f)
        attr.alignSelfCenter()
        attr.flex(1f)
    }
}
