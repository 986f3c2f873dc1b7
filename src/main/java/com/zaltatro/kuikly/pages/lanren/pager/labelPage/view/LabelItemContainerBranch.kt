package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.LabelItem
import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.View

/**
 * 标签容器分支
 */
internal fun LabelItemContainerBranch(
    item: LabelItem?,
    ctx: LabelListView,
    index: Int,
): ConditionView.() -> Unit = {
    View(LabelItemContainerView(item, ctx, index))
}
