/*
 * Column layout for the label panel container, defined once as a shared value rather than a class.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.views.DivAttr

internal val LabelContainerAttrLambda: (DivAttr) -> Unit = {
    it.flexDirectionColumn()
    it.marginTop(10f)
    it.marginBottom(24f)
}

// 标签面板垂直布局属性：上边距 10，下边距 24
