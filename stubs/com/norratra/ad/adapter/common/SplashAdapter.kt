// Stand-in for the ad SDK's base of splash adapters: the views and values the SDK hands an
// adapter, and what it keeps of the adapter's load result and events.
package com.norratra.ad.adapter.common

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.norratra.ad.common.video.VideoView
import com.norratra.ad.core.model.AdEvent
import com.norratra.ad.core.model.AdNetworkEntry
import com.norratra.ad.env.AdParams

abstract class SplashAdapter(
    protected val context: Context,
    protected val adnEntry: AdNetworkEntry,
    protected val params: AdParams,
) {
    protected var mSkipView: View? = null
    protected var mFloatView: View? = null
    protected var mAdLogoView: View? = null
    protected var adLogoViewParams: ViewGroup.LayoutParams? = null

    /** The events the adapter reported, oldest first. */
    val events = mutableListOf<AdEvent>()

    /** The values of the last successful load, or null. */
    var loadedParams: AdParams? = null
        private set

    abstract fun init()
    abstract fun setVideoView(videoView: VideoView?, enableVolumeIcon: Boolean)
    abstract fun setPreloadView(preloadView: View)
    abstract fun setPureSkipView(pureSkipView: View)
    abstract fun setVolumeIconMargin(marginTop: Int, marginRight: Int)
    abstract fun setVolumeIconEasterEggMargin(marginTop: Int, marginRight: Int)
    abstract fun reportNoUseSplashReason(reason: Int)
    abstract fun setPlatFromMargin(marginTop: Int, marginRight: Int)
    abstract fun fetchAdOnly()
    abstract fun setTags(tags: Map<String, String>)
    abstract fun setFetchDelay(delay: Int)
    abstract fun setNeedSplashButtonGuideView(needButtonGuideView: Boolean)
    abstract fun setNeedUseCustomFloatViewPosition(need: Boolean)
    abstract fun setSplashButtonGuideViewHeight(height: Int)
    abstract fun showAd(container: ViewGroup)
    abstract fun pickAdError(rtErrorCode: Int, errorMsg: String)

    protected fun onAdEvent(event: AdEvent) {
        events.add(event)
    }

    protected fun onAdapterLoadSuccess(params: AdParams) {
        loadedParams = params
    }
}
