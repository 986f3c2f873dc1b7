package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.base.ViewContainer

// 添加标签列表子视图
public fun ViewContainer<*, *>.LabelList(init: LabelListView.() -> Unit) {
    addChild(LabelListView()) {
        init()
    }
}
