/*
 * Stacks the amount and discount lines vertically, aligned to the end edge, in a column at least
 * 80 wide.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList.view

import com.tencent.kuikly.core.views.DivAttr

/**
 * 金额行属性
 */
internal object AmountRowAttr : Function1<DivAttr, Unit> {
    override fun invoke(attr: DivAttr) {
        attr.flexDirectionColumn()
        attr.alignItemsFlexEnd()
        attr.minWidth(80f) // 最小宽度
    }
}
