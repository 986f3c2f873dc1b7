// Stand-in for the ad SDK's native-ad load listener.
package com.norratra.ad.integration.nativead

import com.norratra.ad.integration.error.AdError

interface TMENativeAdListener {
    fun onADLoaded(ads: List<TMENativeAdAsset>)
    fun onNoAD(adError: AdError)
}
