/*
 * Takes the space its ItemRow siblings leave free and centers its content both ways in a 34-high
 * row.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.purchasePageList

import com.tencent.kuikly.core.views.DivAttr

internal val ContentRowAttr: DivAttr.() -> Unit = {
    flex(1f)
    flexDirectionRow()

    // 主轴（水平）居中
    justifyContentCenter()
    // 交叉轴（垂直）居中
    alignItemsCenter()
    height(34f)
}
