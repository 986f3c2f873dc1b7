// Stand-in for the ad SDK's splash preloader: no ad service is reached, so every preload ends with
// the no-ad error (-500).
package com.norratra.ad.operation.external.splash

import android.content.Context
import com.norratra.ad.core.LoadAdParams
import com.norratra.ad.operation.external.AdError

class SplashPreloader(val context: Context?, val appId: String, val placementId: String, val params: LoadAdParams) {
    fun execute(listener: SplashAdPreloadListener) {
        listener.onLoadError(AdError(-500, "no ad"))
    }
}
