/*
 * Builds the tappable label chip: a centered, rounded box with the title from LabelItemTextView. A
 * click hands the item and its index to the list view's changeLabelTab.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.LabelItem
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.View

/**
 * 标签容器视图
 */
internal fun LabelItemContainerView(
    item: LabelItem?,
    ctx: LabelListView,
    index: Int,
): DivView.() -> Unit = {
    attr {
        justifyContentCenter()
        alignItemsCenter()
        borderRadius(10f)
        // Set first so that a null item and non-type-1 items stay white. The later call overrides
        // it for type 1.
        backgroundColor(Color.WHITE)  // 默认白色背景

        item?.also {
            if (it.type == 1) {
                backgroundColor(Color(0xFFEC5A10))
            }
        }
    }
    event {
        click {
            // With a null item the tap does nothing.
            item?.also { ctx.changeLabelTab(it, index) }
        }
    }
    View(LabelItemTextView(item))
}
