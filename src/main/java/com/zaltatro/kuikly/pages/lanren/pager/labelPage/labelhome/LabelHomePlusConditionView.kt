package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.Text

/**
 * 加号条件视图
 * 
 * 功能：
 * - 当未关注时显示加号图标
 * - 使用 vif 条件渲染
 */
internal val LabelHomePlusConditionView: ConditionView.() -> Unit = {
    // 显示文本类型的加号图标
    Text(LabelHomePlusTextView)
}
