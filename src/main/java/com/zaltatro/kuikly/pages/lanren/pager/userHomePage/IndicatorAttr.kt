package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.views.DivAttr
import sn.ThemeColors

// 指示器样式
internal val IndicatorAttr: (DivAttr.() -> Unit) = {
    height(3f)
    width(20f)
    backgroundColor(ThemeColors.current.indicatorColor())
}
