package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.zaltatro.kuikly.pages.lanren.common.applySpacing
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.DivAttr
import theme.themeColor

val NoDynamicBottomDividerAttr: DivAttr.() -> Unit = {
    height(0.25f)
    width(100f)
    marginTop(10f)
    backgroundColor(Color.themeColor("", ""))
    applySpacing(12f)
}
