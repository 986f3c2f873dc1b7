/*
 * Attribute block for the label list, defined once as a shared value with no page state.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.views.ListAttr

internal val LabelListAttrLambda: (ListAttr) -> Unit = {
    it.flex(1f)
    it.flexDirectionColumn()
    it.showScrollerIndicator(false)
}

// 标签列表布局属性：flex 占满、垂直排列、隐藏滚动条
