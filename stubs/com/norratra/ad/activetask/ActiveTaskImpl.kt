// Stand-in for the ad SDK's app-open tasks. No ad service is reached: no task can be started, and
// no reward is ever received.
package com.norratra.ad.activetask

import android.webkit.ValueCallback
import com.norratra.ad.integration.apptask.TMEAppTaskRewardListener
import com.norratra.ad.tmead.core.madmodel.TaskInfo
import org.json.JSONObject

class ActiveTaskImpl(val posId: String) {

    var channelType: String? = null

    fun activeTask(taskInfo: TaskInfo, map: Map<String, Any?>?, rewardListener: TMEAppTaskRewardListener, extraReport: Boolean): Boolean = false

    fun reportRewardReceive(taskInfo: TaskInfo, callback: ValueCallback<Boolean>?) {
        callback?.onReceiveValue(false)
    }

    /** The task's details for a report (JSON). */
    fun getReportExtra(taskInfo: TaskInfo): String =
        JSONObject().put("task_id", taskInfo.taskId.orEmpty()).put("channel_type", channelType.orEmpty()).toString()
}
