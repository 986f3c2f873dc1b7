/*
 * Lays out a 44-high row, centred vertically, pushing children to opposite ends with 12 right
 * padding.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList

import com.tencent.kuikly.core.views.DivAttr

internal val HeaderRowAttr: DivAttr.() -> Unit = {
    height(44f)
    flexDirectionRow()
    alignItemsCenter()
    justifyContentSpaceBetween()
    paddingRight(12f)
    positionRelative()
}
