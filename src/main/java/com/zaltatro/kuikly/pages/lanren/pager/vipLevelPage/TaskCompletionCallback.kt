/*
 * Serves as the reward dialog's completion callback. It hides the loading shown before the claim,
 * toasts the task title and reward, and marks the task finished unless isOnly is true.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.zaltatro.kuikly.pages.lanren.base.getContext
import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models.VipLevelTaskStatus
import vo.VipLevelTask

internal class TaskCompletionCallback(
    private val page: VipLevelPage,
    private val task: VipLevelTask
) : (Boolean) -> Unit {
    override fun invoke(isOnly: Boolean) {
        getContext(page).hideLoading()
        getContext(page).showToast("${task.title}+${task.reward}", 1)
        if (!isOnly) {
            task.status = VipLevelTaskStatus.FINISHED
        }
    }
}
