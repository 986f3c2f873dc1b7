/*
 * Wraps the TME SplashAd in the common SplashAdapter contract. The fetch delay and platform
 * margins set beforehand are held in fields, together with the base class's skip, float and logo
 * views. fetchAdOnly builds a new SplashAd from all of these and starts the load, and showAd later
 * renders that same instance into a container. SplashEventListener turns SplashAd callbacks into
 * AdEvent codes, or into a load-success call on the base adapter. Most of the other setters are
 * no-ops for this network.
 */
package com.norratra.ad.adapter.tme

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.norratra.ad.TMEGlobalSetting
import com.norratra.ad.adapter.common.SplashAdapter
import com.norratra.ad.common.video.VideoView
import com.norratra.ad.common.loader.LoaderParamsFactory
import com.norratra.ad.common.loader.asset.SplashAsset
import com.norratra.ad.core.model.AdEvent
import com.norratra.ad.core.model.AdNetworkEntry
import com.norratra.ad.util.log.AdLogger
import com.norratra.ad.env.AdParams
import com.norratra.ad.env.SdkEnv
import com.norratra.ad.env.type.EnvType
import com.norratra.ad.operation.external.AdError
import com.norratra.ad.operation.external.TMEADManager
import com.norratra.ad.operation.external.proxy.IWebPageProxy
import com.norratra.ad.operation.external.splash.SplashAd
import com.norratra.ad.operation.external.splash.SplashAdListener

class TMESplashAdapter(context: Context, adnEntry: AdNetworkEntry, params: AdParams) :
    SplashAdapter(context, adnEntry, params) {
    /**
     * The identity hash in the tag lets log lines from several adapter instances be told apart.
     */
    private var TAG = "Splash:TMESplashAdapter@" + Integer.toHexString(hashCode())
    private var mSplashAd: SplashAd? = null

    private var mFetchDelay: Int = 0
    private var mPlatformTopMargin = 0
    private var mPlatformLeftMargin = 0

    override fun init() {
        params.putValue("platform", "TME")
        val appId = adnEntry.getAppId()

        // 检查是否已经初始化成功
        if (!TMEADManager.isInited()) {
            TMEADManager.init(
                SdkEnv.context, SdkEnv.envType == EnvType.TEST, appId
            )
        }
    }

    override fun setVideoView(videoView: VideoView?, enableVolumeIcon: Boolean) {

    }

    override fun setPreloadView(preloadView: View) {}

    override fun setPureSkipView(pureSkipView: View) {}

    override fun setVolumeIconMargin(marginTop: Int, marginRight: Int) {
    }

    override fun setVolumeIconEasterEggMargin(marginTop: Int, marginRight: Int) {
    }


    override fun reportNoUseSplashReason(reason: Int) {}

    override fun setPlatFromMargin(marginTop: Int, marginRight: Int) {
        mPlatformTopMargin = marginTop
        mPlatformLeftMargin = marginRight
    }

    @Suppress("SimpleRedundantLet")
    override fun fetchAdOnly() {
        val context = SdkEnv.context

        // A fresh SplashAd is built on each call, so the delay and margins must already be set for
        // them to take effect.
        mSplashAd = SplashAd(
            context, mSkipView, adnEntry.getAppId(), adnEntry.getPlacementId(),
            SplashEventListener(), mFetchDelay, mFloatView
        )
        // The logo view and its layout params are applied only when the base adapter supplies
        // them.
        mAdLogoView?.let {
            mSplashAd?.setAdLogoView(it)
        }
        adLogoViewParams?.let {
            mSplashAd?.setAdLogoLayoutParams(it)
        }
        mSplashAd?.setPlatformMargin(mPlatformTopMargin, mPlatformLeftMargin)
        mSplashAd?.loadAdParams = LoaderParamsFactory.create(params)
        mSplashAd?.fetchAdOnly()
        AdLogger.log(TAG, "fetchAdOnly: $mSplashAd")

        // The web page proxy is registered after the load starts. With no global listener the
        // proxy is cleared; otherwise landing URLs go to the listener's jumpToCustomLandingPage,
        // and its boolean result is returned to the SDK.
        if (TMEGlobalSetting.mListener == null) {
            TMEADManager.registerWebPageProxy(null)
        } else {
            TMEADManager.registerWebPageProxy(object : IWebPageProxy {
                override fun openAdWebUrl(url: String): Boolean {
                    AdLogger.log(TAG, "openAdWebUrl: $url")
                    return TMEGlobalSetting.mListener!!.jumpToCustomLandingPage(
                        context, url, ""
                    )
                }
            })
        }
    }

    override fun setTags(tags: Map<String, String>) {

    }

    override fun setFetchDelay(delay: Int) {
        mFetchDelay = delay
    }

    override fun setNeedSplashButtonGuideView(needButtonGuideView: Boolean) {
    }

    override fun setNeedUseCustomFloatViewPosition(need: Boolean) {
    }

    override fun setSplashButtonGuideViewHeight(height: Int) {
    }

    /**
     * Does nothing if fetchAdOnly has not yet created a SplashAd.
     */
    override fun showAd(container: ViewGroup) {
        mSplashAd?.showAd(container)
    }


    override fun pickAdError(rtErrorCode: Int, errorMsg: String) {
        // Only -5004 triggers the empty-data report; onNoAd maps SDK errors -500 to -502 to this
        // code, and every other code is ignored here.
        if (rtErrorCode == -5004) {
            // 上报开屏数据为空
            mSplashAd?.reportSplashEmptyData()
        }
    }

    private inner class SplashEventListener : SplashAdListener {
        override fun onAdExposure() {
            AdLogger.log(TAG, "onADExposure: ")
            onAdEvent(AdEvent.newBuilder(10004).build())
        }

        override fun onAdPresent() {
            AdLogger.log(TAG, "onADPresent: ")
            onAdEvent(AdEvent.newBuilder(2).build())
        }

        override fun onNoAd(adError: AdError) {
            AdLogger.log(TAG, "onNoAD: ${adError.errorCode} ${adError.errorMsg}")
            // Example: SDK error -501 becomes -5004, and any other code, such as -1, becomes
            // -6000; the original message is kept.
            val errorCode: Int = when (adError.errorCode) {
                -500 -> -5004
                -501 -> -5004
                -502 -> -5004
                else -> -6000
            }
            onAdEvent(AdEvent.fail(errorCode, adError.errorMsg))
        }

        override fun onAdClicked() {
            AdLogger.log(TAG, "onADClicked: ")
            onAdEvent(AdEvent.newBuilder(10005).build())

        }

        /**
         * params is not copied, so the new SplashAsset under splash_ad_asset is added to the
         * adapter's own params before they are reported as the load result.
         */
        override fun onAdFetch() {
            AdLogger.log(TAG, "onADFetch: ")
            val adapterInfo = params
            adapterInfo.put("splash_ad_asset", SplashAsset())
            onAdapterLoadSuccess(adapterInfo)
        }

        override fun onAdDismissed() {
            AdLogger.log(TAG, "onADDismissed: ")
            onAdEvent(AdEvent.newBuilder(1).build())
        }

        override fun onAdSkip() {
            AdLogger.log(TAG, "onAdSkip: ")
            onAdEvent(AdEvent.newBuilder(4).build())
        }

        override fun onAdTick(millisecond: Int) {
            AdLogger.log(TAG, "onADTick: $millisecond")
            // Each tick carries the callback's millisecond value as a long under splash_tick.
            onAdEvent(
                AdEvent.newBuilder(3)
                    .putData("splash_tick", millisecond.toLong()).build()
            )
        }
    }
}
