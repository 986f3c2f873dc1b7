package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.header

import com.tencent.kuikly.core.base.ViewContainer

/**
 * This creates a new VipLevelItemView, adds it as a child and configures it with init.
 */
fun ViewContainer<*, *>.VipLevelItem(init: VipLevelItemView.() -> Unit) {
    addChild(VipLevelItemView(), init)
}
