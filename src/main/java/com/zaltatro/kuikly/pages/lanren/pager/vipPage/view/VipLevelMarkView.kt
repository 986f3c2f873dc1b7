package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.tencent.kuikly.core.base.ViewContainer

// 扩展函数，将VipLevelMarkView添加到父视图
fun ViewContainer<*, *>.VipLevelMark(init: VipLevelMarkView.() -> Unit) {
    // Named VipLevelMark, yet it adds a new VipLevelMarkView and runs init on it.
    addChild(VipLevelMarkView(), init)
}
