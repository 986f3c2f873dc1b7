// Stand-in for the ad SDK's task requests (an ad service, not reached): every request is answered
// with no tasks.
package com.norratra.ad.preference

import com.norratra.ad.activetask.ActiveTaskCallback
import com.norratra.ad.task.TaskParams
import com.norratra.ad.tmead.core.madmodel.GetUserPullActiveTaskRsp

class AppPreferences private constructor() {

    fun request(params: TaskParams, callback: ActiveTaskCallback) {
        callback.onResult(GetUserPullActiveTaskRsp())
    }

    companion object {
        private val instance = AppPreferences()

        @JvmStatic
        fun getInstance(): AppPreferences = instance
    }
}
