/*
 * Passes a clicked task and its traceId unchanged to page.onTaskClick. VipLevelPageTaskListEvent
 * installs it as onClickTask.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import vo.VipLevelTask

/**
 * List 的 VipLevelTaskList 子 View处理Task点击
 */
internal class VipLevelPageTaskClickHandler(private val page: VipLevelPage) :
    (VipLevelTask, String) -> Unit {

    override fun invoke(task: VipLevelTask, traceId: String) {
        page.onTaskClick(task, traceId)
    }
}
