package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.LabelItem
import com.tencent.kuikly.core.views.ActivityIndicator
import com.tencent.kuikly.core.views.DivView

/**
 * 加载指示器视图
 */
internal fun LoadingIndicatorView(
    item: LabelItem?,
): DivView.() -> Unit = {
    attr(LabelItemBorderAttr(item))

    ActivityIndicator(LoadingIndicatorContent)
}
