// Stand-in for the ad SDK's report event that the app hands to an ad for its own statistics.
package com.norratra.ad.adapter.common.stat

import android.webkit.ValueCallback
import java.lang.ref.SoftReference

class MadReportEvent(
    val event: String,
    val scene: String? = null,
    val exposeType: Int = 0,
    val exposeDuration: Int = 0,
    val exposeArea: Int = 0,
    val taskType: Int = 0,
    val videoSeeInfo: VideoSeeInfo? = null,
) {
    var sceneId: String? = null
    var extraMsg: String? = null
    var retCallBack: SoftReference<ValueCallback<Boolean>>? = null
}

/** Play span of a media ad, as the app reports it. */
data class VideoSeeInfo(
    val startPlayPosition: Int,
    val endPlayPosition: Int,
    val playType: Int,
    val dur: Int,
    val play_time: Int,
)
