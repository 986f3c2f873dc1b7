package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextAttr
import sn.colorOf

/**
 * 关注按钮中的加号文本样式属性委托
 * 
 * 功能：
 * - 设置加号文本样式
 * - 文本内容为 "+"
 * - 字体大小 16px
 * - 颜色从主题颜色获取
 */
internal val LabelHomePlusTextAttr: TextAttr.() -> Unit = {
    // 设置文本
    text("+")
    // 字体大小 16px
    fontSize(16f)
    // 文本颜色
    color(Color.colorOf(""))
}
