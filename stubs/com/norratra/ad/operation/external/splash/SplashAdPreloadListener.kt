// Stand-in for the ad SDK's splash preload listener.
package com.norratra.ad.operation.external.splash

import com.norratra.ad.operation.external.AdError

interface SplashAdPreloadListener {
    fun onLoadSuccess()
    fun onLoadError(adError: AdError)
}
