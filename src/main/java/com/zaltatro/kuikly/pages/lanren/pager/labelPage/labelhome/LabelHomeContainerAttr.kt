package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.views.DivAttr

/**
 * 内容容器样式属性委托
 * 
 * 功能：
 * - 设置容器的基本布局属性
 * - flex(1f) - 占满剩余空间
 * - overflow(true) - 设置溢出处理
 * - padding - 上下各 20px 内边距
 */
internal val LabelHomeContainerAttr: DivAttr.() -> Unit = {
    flex(1f)  // 占满剩余空间
    overflow(true)  // 设置溢出处理
    padding(top = 20f, bottom = 20f)  // 上下各 20px 内边距
}
