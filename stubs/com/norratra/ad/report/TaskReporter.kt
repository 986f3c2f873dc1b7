// Stand-in for the ad SDK's task report: reports are logged, not sent.
package com.norratra.ad.report

import android.util.Log

object TaskReporter {
    @JvmStatic
    fun report(action: String, adPosId: Long?, taskType: Int = 0, extraMsg: String? = null, verifyStr: String? = null) {
        Log.i("TaskReporter", "$action pos=$adPosId type=$taskType extra=$extraMsg")
    }
}
