// Stand-in for the ad combination layer's TME platform entry (an ad service, not rebuilt): it
// keeps whether it was prepared and whether its ads are asked to show; no ad is fetched or shown.
package dalsanex.ixrovik.ad.combination.platform.tme

import android.content.Context

object TmeAdPlatform {
    @Volatile
    var isPrepared = false
        private set

    @Volatile
    var isAdShown = false
        private set

    @JvmStatic
    fun prepare(context: Context) {
        isPrepared = true
    }

    @JvmStatic
    fun loadAd(context: Context) {
        prepare(context)
        isAdShown = true
    }

    @JvmStatic
    fun hideAd(context: Context) {
        isAdShown = false
    }
}
