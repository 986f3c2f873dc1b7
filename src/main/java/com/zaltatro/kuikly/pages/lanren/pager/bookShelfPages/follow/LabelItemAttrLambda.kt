package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.views.DivAttr

// 每行标签的布局属性：高度30，水平排列
internal val LabelItemAttrLambda: (DivAttr) -> Unit = {
    it.height(30f)
    it.flexDirectionRow()
}
