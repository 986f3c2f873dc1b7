package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.views.DivAttr

/**
 * 关注按钮内部行容器样式属性委托
 * 
 * 功能：
 * - 设置水平布局的行容器
 * - flexDirectionRow() - 水平方向排列
 * - alignItemsCenter() - 垂直居中对齐
 */
internal val LabelHomeFollowInnerRowAttr: DivAttr.() -> Unit = {
    // 水平方向排列
    flexDirectionRow()
    // 垂直居中对齐
    alignItemsCenter()
}
