// Stand-in for Kuikly's performance data (the maker's Kuikly renderer is not served): how long a
// page took to show, as the renderer stand-in measured it.
package com.tencent.kuikly.core.render.android.performace

import com.tencent.kuikly.core.render.android.performace.launch.KRLaunchData

class KRPerformanceData(
    val pageName: String,
    val spentTime: Long,
    val isColdLaunch: Boolean,
    val launchData: KRLaunchData?,
) {
    override fun toString(): String = "KRPerformanceData(pageName=$pageName, spentTime=$spentTime)"
}
