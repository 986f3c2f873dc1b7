package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.views.TextView

/**
 * 加号文本视图构建器
 * 
 * 功能：
 * - 绑定加号文本样式
 * - 关联 LabelHomePlusTextAttr 的样式配置
 */
internal val LabelHomePlusTextView: TextView.() -> Unit = {
    attr(LabelHomePlusTextAttr)
}
