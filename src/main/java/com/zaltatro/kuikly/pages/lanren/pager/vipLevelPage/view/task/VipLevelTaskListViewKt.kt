/*
 * Builder extension that creates a VipLevelTaskListView and passes it with init to addChild.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.task

import com.tencent.kuikly.core.base.ViewContainer

fun ViewContainer<*, *>.VipLevelTaskList(
    init: VipLevelTaskListView.() -> Unit,
) {
    addChild(VipLevelTaskListView(), init)
}
