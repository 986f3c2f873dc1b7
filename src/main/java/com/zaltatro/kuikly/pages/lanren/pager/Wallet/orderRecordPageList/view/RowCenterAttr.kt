/*
 * Lays a div out as a horizontal row with children centered on the cross axis and 15 of left
 * padding.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList.view

import com.tencent.kuikly.core.views.DivAttr

/**
 * 行居中属性
 */
internal object RowCenterAttr : Function1<DivAttr, Unit> {
    override fun invoke(attr: DivAttr) {
        attr.flexDirectionRow()
        attr.alignItemsCenter()
        attr.paddingLeft(15f)
    }
}
