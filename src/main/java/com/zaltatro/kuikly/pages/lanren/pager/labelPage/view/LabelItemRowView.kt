package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.LabelItem
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.View

/**
 * 标签项行视图 - 标签项及其后的分隔线
 */
internal fun LabelItemRowView(
    ctx: LabelListView,
    item: LabelItem?,
    index: Int,
): DivView.() -> Unit = {
    View(LabelItemView(ctx, item, index))
    vif(HasNextTab(index, ctx), LabelItemDividerBranch)
}
