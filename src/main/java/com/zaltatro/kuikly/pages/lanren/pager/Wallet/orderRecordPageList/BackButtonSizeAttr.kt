package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList

import com.tencent.kuikly.core.views.DivAttr

/**
 * 返回按钮容器：普通布局，子元素绝对定位
 */
internal val BackButtonSizeAttr: DivAttr.() -> Unit = {
    size(44f, 44f)
}
