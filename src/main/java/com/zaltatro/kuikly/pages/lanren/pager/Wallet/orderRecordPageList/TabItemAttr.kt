package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList

import com.tencent.kuikly.core.views.DivAttr

/**
 * Tab 项：列布局，带下划线区域
 */
internal val TabItemAttr: DivAttr.() -> Unit = {
    positionRelative()
    flexDirectionColumn()
    alignItemsCenter()
    marginRight(12f)
    height(44f)
    justifyContentCenter()
}
