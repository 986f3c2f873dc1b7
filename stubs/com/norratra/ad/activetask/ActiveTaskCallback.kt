// Stand-in for the ad SDK's answer handler of an app-open task request: hands the answer on.
package com.norratra.ad.activetask

import android.webkit.ValueCallback
import com.norratra.ad.tmead.core.madmodel.GetUserPullActiveTaskRsp

class ActiveTaskCallback(
    private val valueCallback: ValueCallback<GetUserPullActiveTaskRsp>,
    val impl: ActiveTaskImpl,
    val notJudgeTime: Boolean,
    val notJudgeInstalled: Boolean,
) {
    fun onResult(rsp: GetUserPullActiveTaskRsp) {
        valueCallback.onReceiveValue(rsp)
    }
}
