/*
 * Column layout whose 34 height equals ContentRowAttr's height, so the column spans the row
 * vertically.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.purchasePageList

import com.tencent.kuikly.core.views.DivAttr

internal val ContentColumnAttr: DivAttr.() -> Unit = {
    // 垂直排列
    flexDirectionColumn()

    // 水平居中（Column 主轴为垂直）
    alignItemsCenter()

    height(34f)

    // 垂直居中
    justifyContentCenter()
}
