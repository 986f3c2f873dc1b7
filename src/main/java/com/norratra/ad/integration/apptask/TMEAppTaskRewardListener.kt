/*
 * Listener that activeTask and performClick hand on for ad events and reward results.
 */
package com.norratra.ad.integration.apptask

import com.norratra.ad.keep.Keep

@Keep
public interface TMEAppTaskRewardListener {

    fun onAdEvent(event: Int, params: Map<String, Any?>?)

    fun onAdReward(success: Boolean, rewardValue: Long, rewardType: Int?, message: String?)
}
