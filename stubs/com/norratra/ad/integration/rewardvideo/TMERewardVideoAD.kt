// Stand-in for the ad SDK's reward-video ad. No ad service is reached and no video plays:
// loading and showing only tell the listener so; it never rewards by itself. The reward comes
// only from completeVideo(), which a test calls when it plays the part of a watched video.
package com.norratra.ad.integration.rewardvideo

import android.content.Context
import com.norratra.ad.adapter.common.stat.MadReportEvent

class TMERewardVideoAD {
    var reportPassThroughMap: HashMap<String, Any>? = null
    var rewardAdListener: RewardADListener? = null

    /** The reward check the ad service hands back for a shown ad; none here unless a test sets it. */
    var verifyContent: String? = null

    /** Events the app reported on this ad, oldest first. */
    val reportedEvents = mutableListOf<MadReportEvent>()

    private var shown = false

    fun loadAD() {
        rewardAdListener?.onADLoad()
    }

    fun showAD(context: Context) {
        shown = true
        rewardAdListener?.onADShow()
        rewardAdListener?.onADExpose()
    }

    /** Plays the part of a fully watched video: only an ad that was shown earns the reward. */
    fun completeVideo() {
        if (!shown) return
        rewardAdListener?.onVideoComplete()
        rewardAdListener?.onReward()
    }

    fun closeAD() {
        if (!shown) return
        shown = false
        rewardAdListener?.onADClose()
    }

    fun reportEvent(event: MadReportEvent) {
        reportedEvents.add(event)
    }
}
