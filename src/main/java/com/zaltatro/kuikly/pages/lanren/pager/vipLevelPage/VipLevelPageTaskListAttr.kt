/*
 * Fills the task list view from page state. It sets left and right margins of 12 and no bottom
 * margin, the user manager, user id, VIP status, current and target definitions, traceId and the
 * filtered tasks.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.task.VipLevelTaskListViewAttr

/**
 * List 的 VipLevelTaskList 子 View
 */
internal class VipLevelPageTaskListAttr(private val page: VipLevelPage) : (VipLevelTaskListViewAttr) -> Unit {

    override fun invoke(attr: VipLevelTaskListViewAttr) {
        attr.marginLeft(12f)
        attr.marginRight(12f)
        attr.marginBottom(0f)
        attr.userManger = page.viewModel.userManager
        attr.userId = page.userInfo.userId
        // userId is taken from page.userInfo.userId, but VIP status is checked against
        // page.currentUserId.
        attr.vip = page.viewModel.userManager.isVip(page.currentUserId)
        attr.currentDefinition = page.currentDefinition
        attr.targetDefinition = page.targetDefinition
        attr.traceId = page.traceId
        attr.updateFilterTasks(page.filterTasks)
    }
}
