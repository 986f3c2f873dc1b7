/*
 * Adds a LabelNavBarView to any container and runs the init block on it to configure it.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.base.ViewContainer

// 添加标签导航子视图
public fun ViewContainer<*, *>.LabelNavBar(init: LabelNavBarView.() -> Unit) {
    addChild(LabelNavBarView()) {
        init()
    }
}
