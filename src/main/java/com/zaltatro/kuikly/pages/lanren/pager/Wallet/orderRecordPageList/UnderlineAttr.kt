package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.DivAttr

import colorext.parseColor

/**
 * 下划线：宽19 高3 圆角1.5，绝对定位于底部
 */
internal val UnderlineAttr: DivAttr.() -> Unit = {
    width(19f)
    height(3f)
    positionAbsolute()
    bottom(0f)
    left(27f)
    backgroundColor(Color.parseColor(""))
    borderRadius(1.5f)
}
