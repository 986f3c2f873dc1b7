/*
 * Handles a tap on a VIP level task by branching on its status. Unfinished sign-in tasks sign in
 * and submit at once, and other unfinished tasks open their configured route. Pending tasks are
 * submitted to claim the reward, while processing or expired tasks only show a toast. Every path
 * that shows the loading indicator must also hide it.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.zaltatro.kuikly.pages.lanren.base.getActivity
import com.zaltatro.kuikly.pages.lanren.base.getContext
import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models.VipLevelTaskStatus
import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models.VipLevelTaskType
import com.zaltatro.kuikly.pages.lanren.utils.LogUtils
import vo.VipLevelTask

internal suspend fun VipLevelPage.clickTaskAction(ctx: VipLevelPage, task: VipLevelTask, traceId: String) {
    when (task.status) {
        VipLevelTaskStatus.UNFINISHED -> {
            if (task.type == VipLevelTaskType.SIGNIN) {
                getContext(ctx).showLoading()
                // Sign-in must succeed before the task is submitted. On failure, loading is hidden
                // and the function returns without changing the task status.
                if (!ctx.viewModel.fetchSignIn()) {
                    getContext(ctx).hideLoading()
                    getContext(ctx).showToast("签到失败", 1)
                    return
                }

                val result = ctx.viewModel.submitTask(task)
                getContext(ctx).hideLoading()
                // A result of 0 marks the task finished and refreshes the list. Any other result
                // sets it to PENDING, so the next tap goes through the claim branch.
                if (result == 0) {
                    task.status = VipLevelTaskStatus.FINISHED
                    getContext(ctx).showToast("${task.title}+${task.reward}", 1)
                    ctx.refreshList(false)
                } else {
                    task.status = VipLevelTaskStatus.PENDING
                    getContext(ctx).showToast("签到失败", 1)
                }
                return
            }

            // A task with no config does nothing on tap.
            task.config?.let { config ->
                LogUtils.info("currentConfig", "currentConfig: $config")
                if (config.route == "locatePendantPrivilege") {
                    ctx.locatePendantPrivilege()
                } else if (task.type == VipLevelTaskType.PAID) {
                    // For paid tasks the trace id is inserted before publishType, so
                    // "x?publishType=1" becomes "x?traceId=T&publishType=1". A route without that
                    // substring opens unchanged.
                    getActivity(ctx).open(config.route.replace("?publishType=", "?traceId=$traceId&publishType="))
                } else {
                    getActivity(ctx).open(config.route)
                }
            }
        }
        VipLevelTaskStatus.PENDING -> {
            getContext(ctx).showLoading()
            val result = viewModel.submitTask(task)
            when (result) {
                // Loading stays visible here because TaskCompletionCallback hides it when the
                // reward dialog completes.
                0 -> ctx.showRewardDialog(isSign = false, onComplete = TaskCompletionCallback(ctx, task))
                2002 -> {
                    getContext(ctx).hideLoading()
                    getContext(ctx).showToast("任务未完成", 1)
                    ctx.showTaskIncomplete()
                }
                2003 -> {
                    getContext(ctx).hideLoading()
                    getContext(ctx).showToast("您的成长值已领取", 1)
                    // Marking the task FINISHED makes later taps fall through to the empty else
                    // branch.
                    task.status = VipLevelTaskStatus.FINISHED
                }
                else -> {
                    getContext(ctx).hideLoading()
                    getContext(ctx).showToast("领取失败", 1)
                }
            }
        }
        VipLevelTaskStatus.PROCESSING -> getContext(ctx).showToast("任务进行中", 1)
        VipLevelTaskStatus.EXPIRED -> getContext(ctx).showToast("任务已过期", 1)
        else -> {}
    }
}
