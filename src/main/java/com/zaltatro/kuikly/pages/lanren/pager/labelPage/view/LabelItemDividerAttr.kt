package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.DivAttr
import theme.dynamicColor

/**
 * 分隔线属性
 */
internal val LabelItemDividerAttr: DivAttr.() -> Unit = {
    // 占据剩余空间
    flex(1f)
    // 细分隔线
    height(0.5f)
    // 浅色 / 深色模式下的分隔线颜色
    backgroundColor(Color.dynamicColor("#FFEDEDED", "#1A1A1A"))
    // 左边距 15
    marginLeft(15f)
}
