package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Image

/**
 * 返回按钮：44×44，图标 24px 居中，点击关闭页面
 */
internal val BackButtonView: DivView.() -> Unit = {
    attr(BackButtonSizeAttr)
    Image(BackIconView)
    event(BackButtonEvent)
}
