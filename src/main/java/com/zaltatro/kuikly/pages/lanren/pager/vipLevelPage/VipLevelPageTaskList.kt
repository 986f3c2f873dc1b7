/*
 * Sets up the task list view in three steps. It hands the view's reference to the page, applies
 * VipLevelPageTaskListAttr, and installs click handling through VipLevelPageTaskListEvent.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.task.VipLevelTaskListView

/**
 * List 的 VipLevelTaskList（会员任务列表）
 */
internal class VipLevelPageTaskList(private val page: VipLevelPage) : (VipLevelTaskListView) -> Unit {

    override fun invoke(taskList: VipLevelTaskListView) {
        with(taskList) { ref(VipLevelPageTaskListRef(page)) }
        taskList.attr(VipLevelPageTaskListAttr(page))
        taskList.event(VipLevelPageTaskListEvent(page))
    }
}
