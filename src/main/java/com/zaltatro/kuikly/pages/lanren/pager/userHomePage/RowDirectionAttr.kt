package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.views.DivAttr

// 行方向样式
internal val RowDirectionAttr: (DivAttr.() -> Unit) = {
    flexDirectionRow()
}
