// Stand-in for the ad SDK's app-download task ads. No ad service is reached: a load finds no ad,
// the task configuration is empty, a click tells the listener of the click and never rewards, and
// the cached tasks are only the tickets the app hands back.
package com.norratra.ad.downloadtask

import android.webkit.ValueCallback
import com.norratra.ad.core.LoadAdParams
import com.norratra.ad.integration.apptask.TMEAppTaskRewardListener
import com.norratra.ad.integration.error.AdError
import com.norratra.ad.integration.nativead.TMENativeAdAsset
import com.norratra.ad.integration.nativead.TMENativeAdListener
import org.json.JSONObject

class DownloadTaskImpl(val posId: String) {

    /** Tickets of tasks the app marked complete. */
    val completedTickets = mutableSetOf<String>()

    fun loadAd(adType: Int, loadAdParams: LoadAdParams, adListener: TMENativeAdListener) {
        adListener.onNoAD(AdError(NO_AD, "no ad"))
    }

    fun getTaskConfig(valueCallback: ValueCallback<JSONObject>) {
        valueCallback.onReceiveValue(JSONObject())
    }

    fun performClick(adAsset: TMENativeAdAsset, listener: TMEAppTaskRewardListener, duration: Int?, clickInfo: String?) {
        listener.onAdEvent(EVENT_CLICK, mapOf("duration" to duration, "clickInfo" to clickInfo))
    }

    fun deleteCache(ticket: String?) {
        ticket?.let { completedTickets.remove(it) }
    }

    fun updateTaskComplete(ticket: String) {
        completedTickets.add(ticket)
    }

    companion object {
        const val NO_AD = 5004
        const val EVENT_CLICK = 2

        /** The reward's details as the report's extra message (JSON). */
        @JvmStatic
        fun buildRewardExtra(rewardGold: Int?, taskId: String?, rewardContentText: String?): String =
            JSONObject().apply {
                put("reward_gold", rewardGold ?: 0)
                put("task_id", taskId.orEmpty())
                put("reward_content_text", rewardContentText.orEmpty())
            }.toString()
    }
}
