package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.LabelItem
import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.View

/**
 * 加载指示器分支 - 当前选中项加载中时显示
 */
internal fun LoadingIndicatorBranch(
    item: LabelItem?,
): ConditionView.() -> Unit = {
    View(LoadingIndicatorView(item))
}
