/*
 * Builder extension that creates a VipLevelTaskItemView and passes it with init to addChild.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.task

import com.tencent.kuikly.core.base.ViewContainer

fun ViewContainer<*, *>.VipLevelTaskItem(init: VipLevelTaskItemView.() -> Unit) {
    addChild(VipLevelTaskItemView(), init)
}
