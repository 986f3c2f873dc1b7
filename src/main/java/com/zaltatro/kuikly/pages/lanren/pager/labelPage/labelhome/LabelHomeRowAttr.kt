package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.views.DivAttr

/**
 * 标签和关注按钮行容器样式属性委托
 * 
 * 功能：
 * - 设置水平布局的行容器
 * - flex(1f) - 占满剩余空间
 * - margin：左右各 12px
 * - flexDirectionRow() - 水平方向排列
 * - justifyContentSpaceBetween() - 两端对齐，中间均匀分布
 */
internal val LabelHomeRowAttr: DivAttr.() -> Unit = {
    flex(1f)
    margin(left = 12f, right = 12f)
    flexDirectionRow()
    justifyContentSpaceBetween()
}
