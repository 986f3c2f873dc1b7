package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.tencent.kuikly.core.base.ViewContainer

// 扩展函数，将VipButtonView添加到父视图
fun ViewContainer<*, *>.VipButtonView(init: VipButtonView.() -> Unit) {
    // Each call adds a new VipButtonView child, then runs init on it.
    addChild(VipButtonView(), init)
}
