/*
 * Preloads TME splash ads without displaying them. Construction initialises TMEADManager if it is
 * not yet initialised. execute builds a SplashPreloader from the entry's app ID, its placement ID
 * and loader params created from params. The preloader's outcome reaches the base adapter's
 * success or failure callbacks through the inner listener.
 */
package com.norratra.ad.adapter.tme

import android.content.Context
import com.norratra.ad.adapter.common.SplashPreloadAdapter
import com.norratra.ad.common.loader.LoaderParamsFactory
import com.norratra.ad.core.model.AdNetworkEntry
import com.norratra.ad.util.log.AdLogger
import com.norratra.ad.env.AdParams
import com.norratra.ad.env.SdkEnv
import com.norratra.ad.env.type.EnvType
import com.norratra.ad.operation.external.AdError
import com.norratra.ad.operation.external.TMEADManager
import com.norratra.ad.operation.external.splash.SplashAdPreloadListener
import com.norratra.ad.operation.external.splash.SplashPreloader

class TMESplashPreloadAdapter(
    context: Context,
    adnEntry: AdNetworkEntry,
    params: AdParams
) : SplashPreloadAdapter(context, adnEntry, params) {

    private var TAG = "Splash:TMESplashAdapter@" + Integer.toHexString(hashCode())

    init {
        val appId = adnEntry.getAppId()

        // 检查是否已经初始化成功
        if (!TMEADManager.isInited()) {
            TMEADManager.init(
                SdkEnv.context, SdkEnv.envType == EnvType.TEST, appId
            )
        }
    }


    override fun execute() {
        val loadParams = LoaderParamsFactory.create(params)
        val appId = adnEntry.getAppId()
        val placementId = adnEntry.getPlacementId()
        // A new preloader is created on every execute call.
        val preloader = SplashPreloader(SdkEnv.context, appId, placementId, loadParams)
        preloader.execute(SplashPreloadEventListener())
    }

    private inner class SplashPreloadEventListener : SplashAdPreloadListener {

        override fun onLoadSuccess() {
            AdLogger.log(TAG, "onLoadSuccess")
            onAdapterLoadSuccess()
        }

        override fun onLoadError(adError: AdError) {
            AdLogger.log(TAG, "onLoadError, errorCode:${adError.errorCode}, errorMsg:${adError.errorMsg}")
            // SDK errors -500 to -502 map to -5004 and all others to -6000, while the failure
            // message keeps the SDK code. For example, -501 with message "x" gives code -5004 and
            // message "-501 x".
            val errorCode: Int = when (adError.errorCode) {
                -500 -> {
                    -5004
                }
                -501 -> {
                    -5004
                }
                -502 -> {
                    -5004
                }
                else -> {
                    -6000
                }
            }

            onAdapterLoadFail(errorCode, adError.errorCode.toString() + " " + adError.errorMsg)
        }
    }
}
