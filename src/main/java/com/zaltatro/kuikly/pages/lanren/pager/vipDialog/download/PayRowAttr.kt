/*
 * Lays out the pay row as a 42-high horizontal row inset 15 on each side, pushing its children to
 * both ends with space-between.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.tencent.kuikly.core.views.DivAttr

internal object PayRowAttr : Function1<DivAttr, Unit> {
    override fun invoke(attr: DivAttr) {
        attr.marginTop(2f)
        attr.height(42f)
        attr.flexDirectionRow()
        attr.justifyContentSpaceBetween()
        attr.marginLeft(15f)
        attr.marginRight(15f)
    }
}
