/*
 * Sets VipLevelPageTaskClickHandler as the task list's onClickTask, so each task click and its
 * traceId reach page.onTaskClick.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.task.VipLevelTaskListViewEvent

/**
 * List 的 VipLevelTaskList 子 View
 */
internal class VipLevelPageTaskListEvent(private val page: VipLevelPage) : (VipLevelTaskListViewEvent) -> Unit {

    override fun invoke(event: VipLevelTaskListViewEvent) {
        event.onClickTask = VipLevelPageTaskClickHandler(page)
    }
}
