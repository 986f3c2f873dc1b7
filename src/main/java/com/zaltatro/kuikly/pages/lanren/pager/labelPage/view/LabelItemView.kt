/*
 * Builds one label entry with vertical padding and a long-press that passes the item to
 * showMenuFunc. It shows the cell view, then the chip container when LabelItemCellCondition holds.
 * Otherwise it shows a loading indicator while this index is selected and loading.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.LabelItem
import com.tencent.kuikly.core.directives.velseif
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.View

/**
 * 标签项视图
 */
internal fun LabelItemView(
    ctx: LabelListView,
    item: LabelItem?,
    index: Int,
): DivView.() -> Unit = {
    attr {
        paddingTop(10f)
        paddingBottom(10f)
        alignItemsFlexStart()
    }
    event {
        longPress {
            // Long presses on a null item are ignored.
            item?.also { ctx.showMenuFunc(it) }
        }
    }

    View(LabelItemCellView(ctx, item, index))
    vif(LabelItemCellCondition(ctx, index), LabelItemContainerBranch(item, ctx, index))
    // 当前选中项加载中时显示加载指示器
    velseif(IsLoadingSelected(ctx, index), LoadingIndicatorBranch(item))
}
