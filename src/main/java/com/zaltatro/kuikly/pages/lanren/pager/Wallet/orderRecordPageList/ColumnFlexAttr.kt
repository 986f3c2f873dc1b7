package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList

import com.tencent.kuikly.core.views.DivAttr

/**
 * 内容区列布局，占满剩余空间
 */
internal val ColumnFlexAttr: DivAttr.() -> Unit = {
    flex(1f)
    flexDirectionColumn()
}
