package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.View

/**
 * 标签项分隔线分支 - 条件：当有下一个标签时显示
 */
internal val LabelItemDividerBranch: ConditionView.() -> Unit = {
    View(LabelItemDividerView)
}
