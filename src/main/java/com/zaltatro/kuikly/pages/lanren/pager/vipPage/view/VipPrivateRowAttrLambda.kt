/*
 * Lays out a div's children in a horizontal row, with no other attributes.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.tencent.kuikly.core.views.DivAttr

internal object VipPrivateRowAttrLambda : Function1<DivAttr, Unit> {
    override fun invoke(attr: DivAttr) {
        attr.flexDirectionRow()
    }
}
