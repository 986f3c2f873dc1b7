// Stand-in for the ad SDK's splash ad listener.
package com.norratra.ad.operation.external.splash

import com.norratra.ad.operation.external.AdError

interface SplashAdListener {
    fun onAdExposure()
    fun onAdPresent()
    fun onNoAd(adError: AdError)
    fun onAdClicked()
    fun onAdFetch()
    fun onAdDismissed()
    fun onAdSkip()
    fun onAdTick(millisecond: Int)
}
