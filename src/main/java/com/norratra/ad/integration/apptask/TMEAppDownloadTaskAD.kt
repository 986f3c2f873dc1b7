/*
 * Facade over a DownloadTaskImpl for one ad position. Loading, config lookup, clicks, cache
 * removal and completion updates go straight to the impl. Expose and reward reports are sent as
 * events on the TMENativeAdAsset itself. Cache entries are identified by the asset's ticket extra,
 * which the asset-based calls read before delegating.
 */
package com.norratra.ad.integration.apptask

import android.webkit.ValueCallback
import com.norratra.ad.adapter.common.stat.MadReportEvent
import com.norratra.ad.core.LoadAdParams
import com.norratra.ad.downloadtask.DownloadTaskImpl
import com.norratra.ad.integration.nativead.TMENativeAdAsset
import com.norratra.ad.integration.nativead.TMENativeAdListener
import com.norratra.ad.keep.Keep
import com.norratra.ad.log.AdLogger
import java.lang.ref.SoftReference
import org.json.JSONObject

@Keep
public class TMEAppDownloadTaskAD(private val posId: String) {

    private val impl = DownloadTaskImpl(posId)

    public fun loadAd(adType: Int, loadAdParams: LoadAdParams, adListener: TMENativeAdListener) {
        impl.loadAd(adType, loadAdParams, adListener)
    }

    public fun getTaskConfig(valueCallback: ValueCallback<JSONObject>) {
        impl.getTaskConfig(valueCallback)
    }

    public fun performClick(
        adAsset: TMENativeAdAsset,
        listener: TMEAppTaskRewardListener,
        duration: Int? = null,
        clickInfo: String? = null
    ) {
        impl.performClick(adAsset, listener, duration, clickInfo)
    }

    public fun deleteCache(ticket: String?) {
        impl.deleteCache(ticket)
    }

    public fun deleteCache(adAsset: TMENativeAdAsset?) {
        // A null asset or a ticket that is not a String passes null to the impl.
        impl.deleteCache(adAsset?.getExtra("ticket") as? String)
    }

    public fun reportExpose(adAsset: TMENativeAdAsset?, isStrictExpose: Boolean) {
        // A null asset sends nothing; isStrictExpose only picks which of the two event names is
        // sent.
        adAsset?.onEvent(
            if (isStrictExpose) {
                "ad_app_task_download_banner_expose_strict"
            } else {
                "ad_app_task_download_banner_expose_loose"
            },
            null
        )
    }

    public fun updateTaskComplete(ticket: String) {
        impl.updateTaskComplete(ticket)
    }

    public fun reportRewardReceive(nativeAdAsset: TMENativeAdAsset?, valueCallback: ValueCallback<Boolean>?, sceneId: String? = null) {
        AdLogger.info("AppDownloadTask", "reportRewardReceive")
        if (nativeAdAsset != null) {
            // The event has task type 80 and an extra message built from the task_id, reward_gold
            // and reward_content_text extras; any extra of the wrong type is passed as null.
            val event = MadReportEvent("reward_receive", taskType = 80)
            val taskId = nativeAdAsset.getExtra("task_id") as? String
            val rewardGold = nativeAdAsset.getExtra("reward_gold") as? Int
            val rewardContentText = nativeAdAsset.getExtra("reward_content_text") as? String
            event.extraMsg = DownloadTaskImpl.buildRewardExtra(rewardGold, taskId, rewardContentText)
            event.sceneId = sceneId
            if (valueCallback != null) {
                // The callback is held only through a SoftReference, so the caller must keep its
                // own reference if it needs the result.
                event.retCallBack = SoftReference(valueCallback)
            }
            nativeAdAsset.onMadEvent(event)
        }
        // the cached task is dropped once the reward has been reported
        if (nativeAdAsset != null) {
            impl.deleteCache(nativeAdAsset.getExtra("ticket") as? String)
        }
    }
}
