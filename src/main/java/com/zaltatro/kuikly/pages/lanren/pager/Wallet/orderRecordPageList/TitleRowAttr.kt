package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList

import com.tencent.kuikly.core.views.DivAttr

/**
 * 标签行：水平居中，占满宽度
 */
internal val TitleRowAttr: DivAttr.() -> Unit = {
    flex(1f)
    flexDirectionRow()
    justifyContentCenter()
    alignItemsCenter()
}
