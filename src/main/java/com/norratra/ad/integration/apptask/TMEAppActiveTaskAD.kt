/*
 * Wraps an ActiveTaskImpl for one ad position. loadAd reads flags from the load parameters, stores
 * the channel type on the impl and sends a task request through AppPreferences, with
 * ActiveTaskCallback passing the GetUserPullActiveTaskRsp to the caller. Activation and reward
 * reporting go straight to the impl, while expose and other actions go to TaskReporter with task
 * type 81, the position id as a Long and the impl's extra data.
 */
package com.norratra.ad.integration.apptask

import android.webkit.ValueCallback
import com.tencent.ams.fusion.utils.LogUtil
import com.norratra.ad.activetask.ActiveTaskCallback
import com.norratra.ad.activetask.ActiveTaskImpl
import com.norratra.ad.core.LoadAdParams
import com.norratra.ad.keep.Keep
import com.norratra.ad.preference.AppPreferences
import com.norratra.ad.report.TaskReporter
import com.norratra.ad.task.TaskParams
import com.norratra.ad.tmead.core.madmodel.GetUserPullActiveTaskRsp
import com.norratra.ad.tmead.core.madmodel.TaskInfo
import com.norratra.ad.util.ParamUtils

@Keep
public class TMEAppActiveTaskAD(private val posId: String) {
    private val impl = ActiveTaskImpl(posId)

    public fun loadAd(loadAdParams: LoadAdParams, valueCallback: ValueCallback<GetUserPullActiveTaskRsp>) {
        val channelType = ParamUtils.getMap(loadAdParams.params, "custom_param")["channel_type"]
        // A missing or non-String channel_type leaves channelType null, and every load overwrites
        // the value from the previous one.
        impl.channelType = channelType as? String
        // Each flag is true only when its value is exactly 1; a missing key defaults to 0, and a
        // value of 2 counts as false.
        val notJudgeTime = loadAdParams.params.getInt("app_open_task_not_judge_time", 0) == 1
        val notJudgeInstalled = loadAdParams.params.getInt("app_open_task_not_judge_installed", 0) == 1
        AppPreferences.getInstance().request(
            TaskParams.build(loadAdParams.params, impl.posId),
            ActiveTaskCallback(valueCallback, impl, notJudgeTime, notJudgeInstalled)
        )
    }

    public fun activeTask(
        taskInfo: TaskInfo,
        map: Map<String, Any?>?,
        rewardListener: TMEAppTaskRewardListener,
        extraReport: Boolean = true
    ): Boolean {
        return impl.activeTask(taskInfo, map, rewardListener, extraReport)
    }

    public fun reportRewardReceive(taskInfo: TaskInfo, callback: ValueCallback<Boolean>?) {
        impl.reportRewardReceive(taskInfo, callback)
    }

    public fun reportExpose(taskInfo: TaskInfo) {
        // A non-numeric posId becomes null here rather than throwing.
        val adPosId = impl.posId.toLongOrNull()
        val verifyStr = taskInfo.verifyStr
        val extraMsg = impl.getReportExtra(taskInfo)
        TaskReporter.report(
            "expose",
            adPosId,
            taskType = 81,
            extraMsg = extraMsg,
            verifyStr = verifyStr
        )
    }

    public fun report(action: String, taskInfo: TaskInfo) {
        // empty actions are not reported
        if (action.isNotEmpty()) {
            LogUtil.i("AppActiveTask", "report, action:$action")
            val adPosId = impl.posId.toLongOrNull()
            val verifyStr = taskInfo.verifyStr
            val extraMsg = impl.getReportExtra(taskInfo)
            TaskReporter.report(
                action,
                adPosId,
                taskType = 81,
                extraMsg = extraMsg,
                verifyStr = verifyStr
            )
        }
    }
}
