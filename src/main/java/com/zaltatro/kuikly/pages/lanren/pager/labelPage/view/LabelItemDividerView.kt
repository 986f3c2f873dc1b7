package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.views.DivView

/**
 * 标签项分隔线视图
 */
internal val LabelItemDividerView: DivView.() -> Unit = {
    attr(LabelItemDividerAttr)
}
